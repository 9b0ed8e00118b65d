package com.bn.test.nookhwtest.utils.xmlfilelogger;

/**
 * Class holds the information needed for the xml log files. An xml log contains
 * the following tags: Name and Value.
 * 
 */
class XmlLogAttribute {
	/**
	 * Public fields, read and written directly by callers.
	 */
	public String Name;
	public String Value;

	public XmlLogAttribute(String name, String val) {
		Name = name;
		Value = val;
	}

	/**
	 * Function takes a bunch of strings describing the xml attributes of a node
	 * and constructs an XmlLogAttribute array.
	 * 
	 * @param valuesAndNames
	 *            a bunch of strings with the attributes which also have values
	 *            {example: one&is;two&true;}
	 * @return array of XmlLogAttribute objects
	 */
	public static XmlLogAttribute[] constructArrayOfAttributes(String valuesAndNames) {
		// Null or empty input gives null, not an empty array, so callers must check for null.
		if ((valuesAndNames == null) || (valuesAndNames.length() == 0)) {
			return null;
		}
		// Split when semi-colon ";" is detected.
		String[] attributes = valuesAndNames.split(";");
		if (attributes.length == 0) {
			return null;
		}
		// Same length as the ';' parts. Parts that are not a valid pair stay null in the array, so
		// each element must be checked.
		XmlLogAttribute[] xmlAttribs = new XmlLogAttribute[attributes.length];

		// Construct an array of XmlLogAttributes.
		for (int i = 0; i < attributes.length; i++) {
			String attribute = attributes[i];

			// Only parts of at least three characters ("a&b") that split into exactly two pieces
			// on '&' are used. "one&is;two&true;" gives two attributes, since split drops the
			// trailing empty part.
			if (attribute.length() >= 3) {
				String[] pair = attribute.split("&");

				if (pair.length == 2) {
					XmlLogAttribute xmlLogAttribute = new XmlLogAttribute(pair[0], pair[1]);
					xmlAttribs[i] = xmlLogAttribute;
				}
			}
		}
		return xmlAttribs;
	}

	/**
	 * Function formats using XmlLogAttribute formatting of strings {name&value;}
	 * 
	 * @param name
	 *            - the name of the attribute
	 * @param val
	 *            - the value of the attribute
	 * @return formatted string {example: name&value;}
	 */
	public static String formatAttribute(String name, String val) {
		// Example: ("one", "is") gives "one&is;". Joining such strings produces input that
		// constructArrayOfAttributes reads back.
		return String.format("%s&%s;", name, val);
	}
}
