/*
 * Splits a selector text at an operator into a trimmed constraint that keeps the operator, plus a
 * left side broken at dots into NameParts such as "b[2]" giving name "b" and subscript "[2]".
 * Without an operator the result is null.
 */
package app.testgen;

import java.util.HashSet;

public final class SelectorParser {
	public NamePart[] segments;
	public String constraint;

	public static SelectorParser parse(String text, HashSet selectors) {
		char[] chars = new char[]{'-', '>', '<', '=', '≤', '≥', '∈'};
		int i = -1;
		int j = chars.length;
		int k = 0;
		// Operators are tried in list order, not by position, so "a>b-c" is cut at the '-'.
		while (k < j) {
			if ((i = text.indexOf(chars[k])) != -1) {
				break;
			}
			k++;
		}
		if (i == -1) {
			return null;
		}
		SelectorParser p = new SelectorParser();
		String left = text.substring(0, i).trim();
		p.constraint = text.substring(i).trim();
		if (selectors != null && selectors.contains(left)) {
			// A left side found in selectors returns with segments left null.
			return p;
		}
		String[] parts = left.split("\\.");
		p.segments = new NamePart[parts.length];
		for (i = 0; i < parts.length; i++) {
			left = parts[i];
			p.segments[i] = new NamePart();
			p.segments[i].text = left;
			if ((j = left.indexOf('[')) == -1) {
				p.segments[i].name = left;
			} else {
				p.segments[i].name = left.substring(0, j);
				p.segments[i].subscript = left.substring(j);
			}
		}
		return p;
	}
}
