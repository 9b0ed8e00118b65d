/*
 * Runs a two-screen touch-trace test: the user draws one stroke down a zigzag road of five stacked
 * rectangles, and each rectangle is left only through a small gate that hands the check to the
 * next one. MyView receives the touches, stores them as Paths for drawing, and checks each point
 * against the current RoadRectangle, from a start near the left edge to a fixed finish corner.
 * Finishing the first screen rebuilds the layout through initTest for a second pass, and finishing
 * that reports the test as passed; a stray point or an early lift shows Retry instead. Ten block
 * flags record which rectangles were reached and are reported as user responses when the test
 * finishes.
 */
package com.bn.test.nookhwtest.gui.tests;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bn.test.nookhwtest.R;
import com.bn.test.nookhwtest.utils.ApplicationConfiguration;
import com.bn.test.nookhwtest.utils.TestUserPromptsResponses;
import com.bn.test.nookhwtest.utils.androidlogger.LoggerUtil;
import com.bn.test.nookhwtest.utils.xmlfilelogger.TestLogSingleTest;

import java.util.ArrayList;

public class TestTouchScreenActivity extends TestActivity implements ITestDetailsLoggable, ITestFinishable {

    /**
     * Both constants are 60, so mXBorder ends up 60 on every model; a first in-road touch with x
     * above it fails the attempt.
     */
    private static final float mStartPxGossamer = 60;
    private static final float mStartPxEncore = 60;
    /**
     * Strokes drawn so far, one Path per touch-down; onDraw paints all of them, and initTest
     * replaces the list so each attempt starts blank.
     */
    private ArrayList<Path> mGraphics = new ArrayList<Path>();
    private Paint mPaint;
    MyView mMyView;
    TextView mTitleTv;
    /**
     * Test descriptors read from the launching Intent and handed back to finishTest.
     */
    private ArrayList<TestLogSingleTest> mTestInfos = null;
    /**
     * Rectangle the next touch point is checked against, chosen from mRoad by mId.
     */
    private RoadRectangle mCurrentArea = null;
    private ArrayList<RoadRectangle> mRoad = new ArrayList<RoadRectangle>(5);

    /**
     * -1 means no touch has landed inside the road yet in this attempt; until it is set, points
     * outside the road are ignored instead of failing.
     */
    private float mFirstXCoordinate = -1;
    private float mFirstYCoordinate = -1;
    /**
     * Overwritten in onCreate before any touch is handled.
     */
    private float mXBorder = 20;
    private float mYBorder1 = 35;
    private float mYBorder2 = 65;

    /**
     * Set true as the stroke reaches each rectangle: 1 to 5 on the first screen, 6 to 10 on the
     * second. Nothing in this class clears them, so after Retry a block reached earlier stays
     * recorded.
     */
    private boolean mBlock1;
    private boolean mBlock2;
    private boolean mBlock3;
    private boolean mBlock4;
    private boolean mBlock5;
    private boolean mBlock6;
    private boolean mBlock7;
    private boolean mBlock8;
    private boolean mBlock9;
    private boolean mBlock10;
    
    /**
     * Redraws mMyView on any message; initTest replaces this instance with a Handler that has no
     * override.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mMyView.invalidate();
        }
    };
    /**
     * 0 for the first screen, 1 for the second; it picks the layout order in initTest and decides
     * whether completion starts screen two or finishes the test.
     */
    private int mAttemptIndex = 0;
    /**
     * Offset added to mId when numbering blocks: 0 on the first screen and 5 on the second, so
     * rectangle 2 there counts as block 8.
     */
    private int mNextScreenIncrease = 0;
    /**
     * Index of mCurrentArea in mRoad, 0 to 4; it advances only on gate hits.
     */
    private int mId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_screen_test);

        Intent startedByIntent = getIntent();
        mTestInfos = TestLogSingleTest.getTestInfoArrayList(startedByIntent);
        mXBorder = mStartPxEncore;
        if (android.os.Build.MODEL.equalsIgnoreCase("NOOK")) {
            mXBorder = mStartPxGossamer;
        }
        // On recreation the retry count and start time come back from the Bundle; otherwise the
        // start time is stamped fresh. Touch progress is not restored, so the test starts over at
        // screen one.
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
            mRetriesCount = savedInstanceState.getInt("mRetriesCount");
            mStartTime = savedInstanceState.getLong("mStartTime");
        } else {
            initTestStartTime();
        }
        initTest(mAttemptIndex);
        // The listeners use btnSkipFailed, btnRetry and btnAbort inherited from TestActivity, and
        // are attached after the base class sets up its controls.
        super.initTestControls();
        initTestControlListeners();

    }

    /**
     * Builds a fresh drawing view, title and road for one screen and re-parents the control button
     * layout. attemptIndex 0 puts the 512 px drawing view on top with the title and buttons below
     * it; any other value puts the title and buttons first and the view last. It does not touch
     * mId or mNextScreenIncrease, so callers reset those themselves.
     */
    private void initTest(int attemptIndex) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.drawing_layer);
        mGraphics = new ArrayList<Path>();
        // Round-capped, 10 px wide black strokes.
        mPaint = new Paint();

        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(10);

        mMyView = new MyView(this);
        mMyView.setVisibility(View.VISIBLE);
        mMyView.setBackgroundResource(R.drawable.net_pic);
        mMyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 512));
        mTitleTv = new TextView(this);
        // Heights differ for the NOOK model: the title gets 210 px and the buttons 58 px, against
        // 262 and 250 on other models.
        if (!android.os.Build.MODEL.equalsIgnoreCase("NOOK")) {
            mTitleTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 262));
        } else if (android.os.Build.MODEL.equalsIgnoreCase("NOOK")) {
            mTitleTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 210));
        }
        mTitleTv.setTextSize(34);
        mTitleTv.setText(R.string.touch_screen_complete);
        LinearLayout testControlButtons = (LinearLayout) findViewById(R.id.test_control_layout);
        if (!android.os.Build.MODEL.equalsIgnoreCase("NOOK")) {
            testControlButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 250));
        } else if (android.os.Build.MODEL.equalsIgnoreCase("NOOK")) {
            testControlButtons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 58));
        }

        // The lookups here and in onTouchEvent use indexes 0 to 4, which name the first five
        // rectangles added.
        initRoadRectangles();
        mCurrentArea = mRoad.get(0);
        // New attempt, so no first in-road point has been seen yet.
        mFirstXCoordinate = -1;
        mFirstYCoordinate = -1;
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }
        if (attemptIndex == 0) {
            // The button layout is taken from the inflated layout, where it already has a parent;
            // Android refuses to add a view that still has a parent, so it is detached before
            // being placed below the title.
            if (testControlButtons == null) {
                LoggerUtil.logi("Control Buttons are NULL");
            } else if (testControlButtons.getParent() == null) {
                LoggerUtil.logi("Control Buttons PARENT is NULL");
            } else {
                ((LinearLayout) testControlButtons.getParent()).removeView(testControlButtons);
            }
            linearLayout.removeAllViews();
            linearLayout.addView(mMyView);
            linearLayout.addView(mTitleTv);
            linearLayout.addView(testControlButtons);
        } else {
            // On screen two the button layout's parent is drawing_layer from screen one, so
            // removeAllViews has already detached it.
            linearLayout.removeAllViews();
            linearLayout.addView(mTitleTv);
            linearLayout.addView(testControlButtons);
            linearLayout.addView(mMyView);
        }
        mHandler = new Handler();
    }

    public void initTestControlListeners() {
        // Skip records the test as failed, with the block flags as they stand.
        btnSkipFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTestWithParams(false, ApplicationConfiguration.TEST_TOUCH_SCREEN, TestTouchScreenActivity.this);
            }
        });
        // Retry restarts from screen one: the counters and the first-point sentinels are reset,
        // mRetriesCount grows by one, and initTest builds a new view.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnRetry.setVisibility(View.GONE);
                mRetriesCount++;
                mFirstXCoordinate = -1;
                mFirstYCoordinate = -1;
                mAttemptIndex = 0;
                mId = 0;
                mNextScreenIncrease = 0;
                initTest(mAttemptIndex);
            }
        });
        
        btnAbort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abortAllTests(TestTouchScreenActivity.this);
            }
        });
    }

    /**
     * Creates a fresh response holder with one start parameter per block; ids 1 to 10 match the
     * response ids used in setUserResponses.
     */
    public void initStartParams() {
        mTestUserPromptsResponses = new TestUserPromptsResponses();
        mTestUserPromptsResponses.addStartParam(1, "Block", "1");
        mTestUserPromptsResponses.addStartParam(2, "Block", "2");
        mTestUserPromptsResponses.addStartParam(3, "Block", "3");
        mTestUserPromptsResponses.addStartParam(4, "Block", "4");
        mTestUserPromptsResponses.addStartParam(5, "Block", "5");
        mTestUserPromptsResponses.addStartParam(6, "Block", "6");
        mTestUserPromptsResponses.addStartParam(7, "Block", "7");
        mTestUserPromptsResponses.addStartParam(8, "Block", "8");
        mTestUserPromptsResponses.addStartParam(9, "Block", "9");
        mTestUserPromptsResponses.addStartParam(10, "Block", "10");
    }

    /**
     * Each response is the block flag as text, for example "true" once block 3 was reached.
     */
    public void setUserResponses() {
        initStartParams();
        mTestUserPromptsResponses.addUserResponse(1, "Passed block 1", "" + mBlock1);
        mTestUserPromptsResponses.addUserResponse(2, "Passed block 2", "" + mBlock2);
        mTestUserPromptsResponses.addUserResponse(3, "Passed block 3", "" + mBlock3);
        mTestUserPromptsResponses.addUserResponse(4, "Passed block 4", "" + mBlock4);
        mTestUserPromptsResponses.addUserResponse(5, "Passed block 5", "" + mBlock5);
        mTestUserPromptsResponses.addUserResponse(6, "Passed block 6", "" + mBlock6);
        mTestUserPromptsResponses.addUserResponse(7, "Passed block 7", "" + mBlock7);
        mTestUserPromptsResponses.addUserResponse(8, "Passed block 8", "" + mBlock8);
        mTestUserPromptsResponses.addUserResponse(9, "Passed block 9", "" + mBlock9);
        mTestUserPromptsResponses.addUserResponse(10, "Passed block 10", "" + mBlock10);
    }

    /**
     * Called with true after screen two completes and with false from Skip.
     */
    public void finishTestWithParams(Boolean isPassed, int testIndex, TestActivity activity) {
        setUserResponses();
        finishTest(mTestInfos, testIndex, activity, isPassed);
    }

    /**
     * Drawing surface that also grades the stroke; every event is checked against mCurrentArea
     * before it is drawn.
     */
    class MyView extends View {

        /**
         * Path of the current touch; ACTION_MOVE starts one if no ACTION_DOWN was seen inside the
         * road.
         */
        Path path = null;

        public MyView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	// Runs on every event, even before the stroke starts, so block 1 or 6 is marked as
        	// soon as the screen is touched while the check is at rectangle 0.
        	checkStartBlocks();
            // Outside the current rectangle, a point inside its gate moves the check on to the
            // next rectangle; the last rectangle (id 4) has no next one and keeps the check. Any
            // other outside point fails, but only once a first in-road point exists, so touches
            // before the stroke starts are ignored.
            if (!validateCoordinate(event.getX(), event.getY())) {
                // Example: on rectangle 0 the gate spans x 502 to 592 and y 99 to 119, so point
                // (550, 105) falls below the rectangle's y limit of 100 but inside the gate; mId
                // becomes 1 and checkBlocks marks block 2.
                if (validateGate(event.getX(), event.getY())) {
                    LoggerUtil.logi("VALIDATE GATE mId:" + mId);
                    if (mId < 4) {
                        mCurrentArea = mRoad.get(++mId);
                    }
                    // Also runs when mId stays at 4, marking block 5 or 10 again.
                    checkBlocks();
                } else {
                    if (mFirstXCoordinate != -1) {
                        LoggerUtil.logi("******************************** ERROR *****************");
                        btnRetry.setVisibility(View.VISIBLE);
                        mTitleTv.setText(R.string.touch_screen_failed);
                        mMyView.setVisibility(View.GONE);
                    }
                }
                LoggerUtil.logi("Out of borders: X: " + event.getX() + ", Y:" + event.getY() + ", mId: "
                        + mCurrentArea.id + " " + mId);
            } else {
                // The first point inside the road fixes the start, and both sentinels are set
                // together here.
                if (mFirstXCoordinate == -1) {
                    mFirstXCoordinate = event.getX();
                    LoggerUtil.logi("******************************** X: " + event.getX()
                            + " ***********************************");
                }
                if (mFirstYCoordinate == -1) {
                    mFirstYCoordinate = event.getY();
                    LoggerUtil.logi("******************************** Y: " + event.getY()
                            + " ***********************************");
                }
                // Checked on every in-road event, but only the first point's x matters: a stroke
                // that begins more than mXBorder px from the left edge fails.
                if (mFirstXCoordinate > mXBorder) {
                    LoggerUtil.logi("******************************** mFirstXCoordinate ********** " + mFirstXCoordinate);
                    btnRetry.setVisibility(View.VISIBLE);
                    mTitleTv.setText(R.string.touch_screen_failed);
                    mMyView.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    path = new Path();
                    path.moveTo(event.getX(), event.getY());
                    path.lineTo(event.getX(), event.getY());
                    mGraphics.add(path);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (path == null) {
                        path = new Path();
                        path.moveTo(event.getX(), event.getY());
                        mGraphics.add(path);
                    }
                    path.lineTo(event.getX(), event.getY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    path.lineTo(event.getX(), event.getY());
                    // A lift before the last rectangle fails.
                    if (mCurrentArea.id != 4) {
                        btnRetry.setVisibility(View.VISIBLE);
                        mTitleTv.setText(R.string.touch_screen_failed);
                        mMyView.setVisibility(View.GONE);
                    }
                    // No rectangle has id 5, so isFinish alone decides here. It needs x above 510
                    // and y above 400, which only points inside rectangle 4 can meet, because
                    // rectangles 0 to 3 end below y 400.
                    if (!isFinish(event.getX(), event.getY()) && mCurrentArea.id != 5) {
                        btnRetry.setVisibility(View.VISIBLE);
                        mTitleTv.setText(R.string.touch_screen_failed);
                        mMyView.setVisibility(View.GONE);
                    } else {
                        // First screen done: the layout is rebuilt for screen two and block
                        // numbers are offset by 5, so checkStartBlocks marks block 6 on the next
                        // event. initTest leaves mId alone, which is why it is reset here.
                        if(mAttemptIndex == 0){
                            mAttemptIndex++;
                            initTest(mAttemptIndex);
                            mId = 0;
                            mCurrentArea = mRoad.get(mId);
                            mNextScreenIncrease = 5;
                            LoggerUtil.logi("ID: " +mCurrentArea.id +" " + mId);
                        } else
                            finishTestWithParams(true, ApplicationConfiguration.TEST_TOUCH_SCREEN, TestTouchScreenActivity.this);
                    }
                }
            }
            invalidate();
            // Returning true makes the view keep receiving the rest of the gesture after
            // ACTION_DOWN.
            return true;
        }
        
        private void checkStartBlocks(){
        	if(mId + mNextScreenIncrease == 0){
        		mBlock1 = true;
        	} else if(mId + mNextScreenIncrease == 5){
        		mBlock6 = true;
        	}
        }
        private void checkBlocks(){
            // The block number is mId plus the screen offset: sums 1 to 4 mark blocks 2 to 5, and
            // sums 6 to 9 mark blocks 7 to 10. Sums 0 and 5 are left to checkStartBlocks.
            switch (mId + mNextScreenIncrease) {
            case 1:
                mBlock2 = true;
                break;
            case 2:
                mBlock3 = true;
                break;
            case 3:
                mBlock4 = true;
                break;
            case 4:
                mBlock5 = true;
                break;
            case 6:
                mBlock7 = true;
                break;
            case 7:
                mBlock8 = true;
                break;
            case 8:
                mBlock9 = true;
                break;
            case 9:
                mBlock10 = true;
                break;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws every stored stroke over the background drawable set in initTest.
            for (Path p : mGraphics) {
                canvas.drawPath(p, mPaint);
            }
        }
    }

    /**
     * Bounds of one road band from (x1, y1) to (x2, y2), exclusive on every side, plus the
     * top-left corner (x0, y0) of its exit gate.
     */
    private class RoadRectangle {
        public RoadRectangle(float x1, float y1, float x2, float y2, float x0, float y0, int id) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.x0 = x0;
            this.y0 = y0;
            this.id = id;
        }

        public float x1;
        public float y1;
        public float x2;
        public float y2;
        public float x0;
        public float y0;
        public int id;

        private boolean isGate(float x, float y) {
            // The gate is 90 px wide and 20 px high from (x0, y0), with exclusive edges; for
            // rectangle 1 at (8, 199) it covers x 8 to 98 and y 199 to 219.
            return (x > x0) && (x < x0 + 90) && (y > y0) && (y < y0 + 20);
        }

        public boolean isCoordInTheRectangle(float x, float y) {
            // Strict bounds: a point exactly on y 100 lies in neither rectangle 0 nor rectangle 1.
            return (x > x1) && (x < x2) && (y > y1) && (y < y2);
        }

        public boolean isFinish(float x, float y) {
            // Fixed corner that does not depend on this rectangle's fields.
            return (x > 510) && (y > 400);
        }
    }

    private void initRoadRectangles() {
        // Five bands stacked down the 512 px view, about 100 px each. Gates alternate between the
        // right end (x0 502 or 511) and the left end (x0 8), so the stroke must zigzag. The gates
        // of rectangles 0 to 3 start 1 px above the band's lower edge and overlap the next band's
        // top.
        RoadRectangle rr = new RoadRectangle(0, 8, 590, 100, 502, 99, 0);
        mRoad.add(rr);
        rr = new RoadRectangle(8, 100, 590, 200, 8, 199, 1);
        mRoad.add(rr);
        rr = new RoadRectangle(8, 200, 590, 300, 502, 299, 2);
        mRoad.add(rr);
        rr = new RoadRectangle(8, 300, 590, 400, 8, 399, 3);
        mRoad.add(rr);
        rr = new RoadRectangle(8, 400, 600, 507, 511, 399, 4);
        mRoad.add(rr);
    }

    /**
     * All three helpers delegate to mCurrentArea, so their results change as mId advances.
     */
    private boolean validateCoordinate(float x, float y) {
        return mCurrentArea.isCoordInTheRectangle(x, y);
    }

    private boolean validateGate(float x, float y) {
        return mCurrentArea.isGate(x, y);
    }

    private boolean isFinish(float x, float y) {
        return mCurrentArea.isFinish(x, y);
    }

}
