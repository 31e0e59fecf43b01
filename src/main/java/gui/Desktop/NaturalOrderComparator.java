package gui.Desktop;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders line names as a reader would: runs of digits by their value, the rest by character, so
 * "1", "2", "5A", "10", "N1".
 */
public class NaturalOrderComparator implements Comparator<String> {

	@Override
	public int compare(String a, String b) {
		int i = 0, j = 0;
		while (i < a.length() && j < b.length()) {
			char ca = a.charAt(i);
			char cb = b.charAt(j);
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int ei = i, ej = j;
				while (ei < a.length() && Character.isDigit(a.charAt(ei))) ei++;
				while (ej < b.length() && Character.isDigit(b.charAt(ej))) ej++;
				int result = new BigInteger(a.substring(i, ei)).compareTo(new BigInteger(b.substring(j, ej)));
				if (result != 0) return result;
				i = ei;
				j = ej;
			} else {
				if (ca != cb) return ca - cb;
				i++;
				j++;
			}
		}
		return (a.length() - i) - (b.length() - j);
	}
}
