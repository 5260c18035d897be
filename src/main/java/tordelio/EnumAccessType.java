/*
 * Defines four access-type constants as a hand-written enum class, each pairing a numeric value
 * from 1 to 4 with its name. The private constructor fills a static registry array, and the two
 * convert methods scan it to map a number or a name back to the shared constant instance.
 */
package tordelio;

public final class EnumAccessType {
    public static final EnumAccessType AccessType_WIFI;
    public static final int _AccessType_WIFI = 1;
    public static final EnumAccessType AccessType_2G;
    public static final int _AccessType_2G = 2;
    public static final EnumAccessType AccessType_3G;
    public static final int _AccessType_3G = 3;
    public static final EnumAccessType AccessType_Internet;
    public static final int _AccessType_Internet = 4;
    /**
     * Slot i holds the constant built with index i. With a larger array, convert would reach an
     * empty slot and throw a NullPointerException, while a smaller array makes the constructor
     * throw ArrayIndexOutOfBoundsException.
     */
    private static EnumAccessType[] valueList = new EnumAccessType[4];
    private String name = new String();
    private int value;

    private EnumAccessType(int index, int val, String name) {
        this.name = name;
        this.value = val;
        valueList[index] = this;
    }

    /**
     * Scans the slots in order and compares value(). For example, convert(3) returns AccessType_3G
     * from slot 2. An unmatched number such as 0 trips the assert when assertions are enabled, and
     * otherwise the method returns null.
     */
    public static EnumAccessType convert(int val) {
        for(int i = 0; i < valueList.length; ++i) {
            if(valueList[i].value() == val) {
                return valueList[i];
            }
        }

        assert false;

        return null;
    }

    /**
     * Matches the exact, case-sensitive name, so convert("AccessType_2G") gives AccessType_2G,
     * while null or "accesstype_2g" ends in the null return.
     */
    public static EnumAccessType convert(String val) {
        for(int i = 0; i < valueList.length; ++i) {
            if(valueList[i].toString().equals(val)) {
                return valueList[i];
            }
        }

        assert false;

        return null;
    }

    public int value() {
        return this.value;
    }

    public String toString() {
        return this.name;
    }

    static {
        // Runs after the valueList initializer above because static initializers execute in
        // textual order. Each slot index is one less than the constant's value.
        AccessType_WIFI = new EnumAccessType(0, 1, "AccessType_WIFI");
        AccessType_2G = new EnumAccessType(1, 2, "AccessType_2G");
        AccessType_3G = new EnumAccessType(2, 3, "AccessType_3G");
        AccessType_Internet = new EnumAccessType(3, 4, "AccessType_Internet");
    }
}
