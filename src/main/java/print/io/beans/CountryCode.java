package print.io.beans;

/**
 * A country by its ISO code, as kept in the preferences; any code is accepted.
 */
public class CountryCode {
    public static final CountryCode US = new CountryCode("US");

    private final String code;

    public CountryCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public boolean equalsCode(String code) {
        return this.code.equalsIgnoreCase(code);
    }
}
