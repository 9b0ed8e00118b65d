/*
 * Builds the whole test log as an XML string from a list of per-test records and the app and
 * device details in a TestLogInformation. createXmlLog drives an XmlSerializer through a fixed
 * nesting. The root holds device info and then a test sequence with one test element per record,
 * and each test holds its retry info, start parameters, user responses and result. Every element
 * goes through addNewTag, which tracks indentation in the static mIndent, so each opening call
 * needs a matching closing call in reverse order. Exceptions during serialization surface as a
 * RuntimeException that wraps the original.
 */
package com.bn.test.nookhwtest.utils.xmlfilelogger;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class TestLog {
    /**
     * Passed to startDocument as the declared encoding; the output goes to a StringWriter, so it
     * only sets the label in the XML declaration.
     */
    public static final String ENCODING = "UTF-8";

    public static final String ROOT_NODE = "tests_log";
    public static final String LOG_VERSION = "log_version";
    public static final String APP_VERSION = "app_version";
    public static final String LOG_STARTED_AT = "log_started_at";

    public static final String DEVICE_INFO_NODE = "device_info";
    public static final String SERIAL_NUMBER = "serial_number";
    public static final String BATTERY_LEVEL = "battery_level";
    public static final String BATTERY_TEMPERATURE = "battery_temperature";

    public static final String TEST_SEQUENCE_NODE = "test_sequence_configuration";
    public static final String TEST_NODE = "test";
    /**
     * The same id attribute name is used on test, param and response elements; they are told apart
     * by their element name.
     */
    public static final String TEST_ID = "id";
    public static final String TEST_NAME = "test_name";
    public static final String TEST_STARTED_AT = "test_started_at";
    public static final String IS_AUTOMATED = "is_automated";

    public static final String RETRY_INFO_NODE = "retry_info";
    public static final String RETRY_TIMES = "times";

    public static final String START_PARAMETERS_NODE = "start_parameters";
    public static final String PARAMETER_NODE = "param";
    public static final String PARAM_ID = "id";
    public static final String PARAM_NAME = "param_name";

    public static final String USER_RESPONSES_NODE = "user_responses";
    public static final String RESPONSE_NODE = "response";
    public static final String RESPONSE_ID = "id";
    public static final String RESPONSE_NAME = "resp_name";

    public static final String RESULT_NODE = "result";
    public static final String TEST_FINISHED_AT = "test_finished_at";
    public static final String STATUS_NODE = "status";
    public static final String IS_PASSED = "is_passed";
    /**
     * These four are used only as attributes of the test element.
     */
    private static final String IS_RETRIED = "is_retried";
    private static final String IS_SKIPPED = "is_skipped";
    private static final String IS_ABORTED = "is_aborted";
    private static final String IS_ENABLED = "is_enabled";

    /**
     * Current nesting depth in tabs. It is static, so it carries over between createXmlLog calls
     * and lines up only when every open has had its matching close.
     */
    private static int mIndent = 0;

    public static String createXmlLog(ArrayList<TestLogSingleTest> allTestResults, TestLogInformation testLogInfo) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // The true argument writes standalone="yes" into the XML declaration.
            serializer.startDocument(ENCODING, true);

            // log information should be added to log file
            addNewTag(serializer, ROOT_NODE, XmlLogAttribute.constructArrayOfAttributes(
                    XmlLogAttribute.formatAttribute(LOG_VERSION, "0.1")
                    + XmlLogAttribute.formatAttribute(APP_VERSION, testLogInfo.getAppVersion())
                    + XmlLogAttribute.formatAttribute(LOG_STARTED_AT, "" + testLogInfo.getLogStartedAt())));

            // device information should be added to log file
            addNewTag(serializer, DEVICE_INFO_NODE,
                    XmlLogAttribute.constructArrayOfAttributes(
                            XmlLogAttribute.formatAttribute(SERIAL_NUMBER, testLogInfo.getSerialNumber())
                            + XmlLogAttribute.formatAttribute(BATTERY_LEVEL, testLogInfo.getBatteryLevel())
                            + XmlLogAttribute.formatAttribute(BATTERY_TEMPERATURE, testLogInfo.getBatteryTemperature())),
                    null,
                    false, true);

            // Opened bare and left open; the closeTag call after the loop ends it.
            addNewTag(serializer, TEST_SEQUENCE_NODE, false);

            // With an empty list, the sequence element is opened and closed with no test children.
            for (TestLogSingleTest aTestResult : allTestResults) {
                // Numbers and booleans become attribute text through empty-string concatenation,
                // so true is written as true. The test element stays open until the closing call
                // at the end of this iteration.
                addNewTag(serializer, TEST_NODE, XmlLogAttribute.constructArrayOfAttributes(
                        // basic test information should be added to log file
                        XmlLogAttribute.formatAttribute(TEST_ID, "" + aTestResult.getTestId())
                        + XmlLogAttribute.formatAttribute(TEST_NAME, aTestResult.getTestName())
                        + XmlLogAttribute.formatAttribute(TEST_STARTED_AT, "" + aTestResult.getTestStartedAt())
                        + XmlLogAttribute.formatAttribute(IS_AUTOMATED, "" + aTestResult.isTestAutomated())
                        + XmlLogAttribute.formatAttribute(IS_RETRIED, "" + aTestResult.isUserClickedRetry())
                        + XmlLogAttribute.formatAttribute(IS_SKIPPED, "" + aTestResult.isUserClickedSkip())
                        + XmlLogAttribute.formatAttribute(IS_ABORTED, "" + aTestResult.isUserClickedAbortAll())
                        + XmlLogAttribute.formatAttribute(IS_ENABLED, ""+ aTestResult.isEnabled())));

                // test retry information should be added to log file
                addNewTag(serializer, RETRY_INFO_NODE, XmlLogAttribute.constructArrayOfAttributes(
                        XmlLogAttribute.formatAttribute(RETRY_TIMES, "" + aTestResult.getRetryInfo())), null, false, true
                );

                // Entries that are null or have id -1 are skipped, so a list holding only such
                // entries gives an empty start_parameters element.
                addNewTag(serializer, START_PARAMETERS_NODE, false);

                // test start parameters should be added to log file
                for (TestLogStartParam testStartParam : aTestResult.getAllStartParams()) {
                    // check is not default test start parameter object
                    if (testStartParam == null || testStartParam.getParamId() == -1)  continue;

                    // Each parameter is written with its value as element text, and its end tag is
                    // written in the same call.
                    addNewTag(serializer, PARAMETER_NODE,
                            XmlLogAttribute.constructArrayOfAttributes(
                                XmlLogAttribute.formatAttribute(PARAM_ID, "" + testStartParam.getParamId())
                                + XmlLogAttribute.formatAttribute(PARAM_NAME, testStartParam.getParamName())),
                            testStartParam.getParamValue(), false, true);
                }
                // Closes start_parameters before user_responses opens, so the two are siblings
                // inside the test element.
                addNewTag(serializer, START_PARAMETERS_NODE, true);

                addNewTag(serializer, USER_RESPONSES_NODE, false);
                // test response information should be added to log file
                for (TestLogUserResponse testLogUserResponse : aTestResult.getAllUserResponses()) {
                    // check is not default test user response object
                    if (testLogUserResponse == null || testLogUserResponse.getResponseId() == -1) continue;

                    // Responses follow the same rule as parameters: null entries and id -1 are
                    // dropped, and each response's value becomes the element text.
                    addNewTag(serializer, RESPONSE_NODE,
                            XmlLogAttribute.constructArrayOfAttributes(
                                XmlLogAttribute.formatAttribute(RESPONSE_ID, "" + testLogUserResponse.getResponseId())
                                + XmlLogAttribute.formatAttribute(RESPONSE_NAME, testLogUserResponse.getResponseName())),
                            testLogUserResponse.getResponseValue(), false, true);
                }
                addNewTag(serializer, USER_RESPONSES_NODE, true);

                // Result opens with only the finish time and stays open, so the status element
                // nests inside it.
                addNewTag(serializer, RESULT_NODE, XmlLogAttribute.constructArrayOfAttributes(
                        // test results information should be added to log file
                        XmlLogAttribute.formatAttribute(TEST_FINISHED_AT, "" + aTestResult.getTestFinishedAt())
                ));

                // Status carries only is_passed and closes itself.
                addNewTag(serializer, STATUS_NODE,
                        XmlLogAttribute.constructArrayOfAttributes(
                                XmlLogAttribute.formatAttribute(IS_PASSED, "" + aTestResult.isTestPassed())
                        ), null, false, true
                );

                // Closes run innermost first, result and then test, the reverse of the order they
                // were opened.
                addNewTag(serializer, RESULT_NODE, true);
                addNewTag(serializer, TEST_NODE, true);
            }

            // After the sequence and the root close, mIndent is back at the value it had before
            // this call.
            addNewTag(serializer, TEST_SEQUENCE_NODE, true);
            addNewTag(serializer, ROOT_NODE, true);

            // endDocument flushes the serializer into the StringWriter, so toString has to come
            // after it.
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            // Wrapping lets createXmlLog throw IOException and serializer state errors without
            // declaring checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * The newline and tabs are written as text nodes, so they become whitespace content of the
     * enclosing element.
     */
    private static void addNewLine(XmlSerializer serializer) throws IOException {
        serializer.text("\n");
        addIndent(serializer, mIndent);
    }

    private static void addIndent(XmlSerializer serializer, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            serializer.text("\t");
        }
    }

    /**
     * For bare elements: with closeTag false it opens the element and leaves it open, with true it
     * writes the end tag.
     */
    private static void addNewTag(XmlSerializer serializer, String name, boolean closeTag) throws IOException {
        addNewTag(serializer, name, null, null, closeTag, false);
    }

    /**
     * Opens an element with attributes and leaves it open for children.
     */
    private static void addNewTag(XmlSerializer serializer, String nodeName, XmlLogAttribute[] attrs) throws IOException {
        addNewTag(serializer, nodeName, attrs, null, false, false);
    }

    /**
     * Opening at depth d puts the start tag on a new line with d tabs and raises the depth to d+1.
     * With ownClose, the depth goes back to d and the end tag gets its own line at d tabs, so
     * element text is followed by that newline inside the element. For example, the root opens at
     * 0 tabs, device_info sits at 1 tab, and the root's end tag later comes back at 0 tabs.
     */
    private static void addNewTag(XmlSerializer serializer, String nodeName, XmlLogAttribute[] attrs,
                                  String nodeValue, boolean closeTag, boolean ownClose) throws IOException {
        // When closing, attrs, nodeValue and ownClose are ignored; the depth drops first so the
        // end tag lines up with its start tag.
        if (closeTag) {
            --mIndent;
            addNewLine(serializer);
            serializer.endTag("", nodeName);
        } else {
            addNewLine(serializer);
            ++mIndent;
            serializer.startTag("", nodeName);

            if (attrs != null) {
                for (XmlLogAttribute att : attrs) {
                    // A null Value is written as the text null because of the concatenation.
                    serializer.attribute("", att.Name, "" + att.Value);
                }
            }
            // Only the param and response elements pass text here; the other callers pass null and
            // write none.
            if (nodeValue != null) {
                serializer.text(nodeValue);
            }
            if (ownClose) {
                --mIndent;
                addNewLine(serializer);
                serializer.endTag("", nodeName);
            }
        }

    }
}
