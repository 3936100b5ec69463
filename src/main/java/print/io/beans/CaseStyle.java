/*
 * Enumerates case finishes, each carrying a display label. findByName maps a label back to its
 * constant by case-insensitive comparison and returns null when no label matches.
 */
package print.io.beans;

public enum CaseStyle {
    MATTE("Matte"),
    GLOSSY("Glossy"),
    GLOSS("Gloss"),
    LUSTRE("Lustre"),
    METALLIC("Metallic");

    public String name;

    private CaseStyle(String name) {
        this.name = name;
    }

    public static CaseStyle findByName(String productOptionName) {
        for (CaseStyle caseStyle : CaseStyle.values()) {
            if (caseStyle.getName().equalsIgnoreCase(productOptionName)) {
                return caseStyle;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }
}
