package unnamed;

public class Validator {

	/** True for "<width>x<height>" in whole numbers, optionally followed by a space and a unit, e.g. "20x25 cm". */
	public static boolean isValidCmValue(String cmValue) {
		return cmValue != null && cmValue.matches("\\d+x\\d+( \\S+)?");
	}
}
