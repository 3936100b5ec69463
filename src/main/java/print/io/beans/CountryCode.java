package print.io.beans;

public enum CountryCode {
    US("US"),
    GB("GB"),
    DE("DE");

    private final String code;

    private CountryCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public boolean equalsCode(String code) {
        return this.code.equalsIgnoreCase(code);
    }
}
