/*
 * Defines three encryption-type constants with values 1 to 3 as a hand-written enum class. The
 * constructor registers each instance in valueList at its index, and the convert methods look
 * constants up there by number or by exact name, returning the same shared instances.
 */
package tordelio;

public final class EnumEncryptType {
    public static final EnumEncryptType ENC_NO_ENCRYPT;
    public static final int _ENC_NO_ENCRYPT = 1;
    public static final EnumEncryptType ENC_TEA_UINKEY;
    public static final int _ENC_TEA_UINKEY = 2;
    public static final EnumEncryptType ENC_TEA_KEYEMP;
    public static final int _ENC_TEA_KEYEMP = 3;
    /**
     * The array length must equal the number of constants, because convert reads every slot and
     * the constructor writes by index.
     */
    private static EnumEncryptType[] valueList = new EnumEncryptType[3];
    private String name = new String();
    private int value;

    private EnumEncryptType(int index, int val, String name) {
        this.name = name;
        this.value = val;
        valueList[index] = this;
    }

    /**
     * Performs a linear match on value(). For example, convert(2) yields ENC_TEA_UINKEY, and an
     * unknown number asserts when assertions are enabled, otherwise returning null.
     */
    public static EnumEncryptType convert(int val) {
        for(int i = 0; i < valueList.length; ++i) {
            if(valueList[i].value() == val) {
                return valueList[i];
            }
        }

        assert false;

        return null;
    }

    /**
     * Compares names with equals, so only an exact, case-sensitive match such as "ENC_NO_ENCRYPT"
     * succeeds, and null matches nothing.
     */
    public static EnumEncryptType convert(String val) {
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
        // Each slot index here is the constant's value minus one. The _ENC_ int constants repeat
        // these values and must be kept equal to them.
        ENC_NO_ENCRYPT = new EnumEncryptType(0, 1, "ENC_NO_ENCRYPT");
        ENC_TEA_UINKEY = new EnumEncryptType(1, 2, "ENC_TEA_UINKEY");
        ENC_TEA_KEYEMP = new EnumEncryptType(2, 3, "ENC_TEA_KEYEMP");
    }
}
