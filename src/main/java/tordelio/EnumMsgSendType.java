/*
 * Defines three message send-type constants, valued 1 to 3, as a hand-written enum class. Each
 * constructor call registers its instance in valueList at the given index, and the convert methods
 * scan that array to turn a number or exact name back into the shared constant.
 */
package tordelio;

public final class EnumMsgSendType {
    // must be created before the constants below, whose constructors fill it
    private static EnumMsgSendType[] valueList = new EnumMsgSendType[3];
    /**
     * Index 0 and value 1 here are distinct arguments: the index places the constant in valueList,
     * and the value is what value() and convert(int) use.
     */
    public static final EnumMsgSendType SendType_usr = new EnumMsgSendType(0, 1, "SendType_usr");
    public static final int _SendType_usr = 1;
    public static final EnumMsgSendType SendType_group = new EnumMsgSendType(1, 2, "SendType_group");
    public static final int _SendType_group = 2;
    public static final EnumMsgSendType SendType_broad = new EnumMsgSendType(2, 3, "SendType_broad");
    public static final int _SendType_broad = 3;
    private String name = new String();
    private int value;

    private EnumMsgSendType(int index, int val, String name) {
        this.name = name;
        this.value = val;
        valueList[index] = this;
    }

    /**
     * Performs a linear scan on value(). For example, convert(2) gives SendType_group, and an
     * unknown value asserts when assertions are enabled, otherwise returning null.
     */
    public static EnumMsgSendType convert(int val) {
        for(int i = 0; i < valueList.length; ++i) {
            if(valueList[i].value() == val) {
                return valueList[i];
            }
        }

        assert false;

        return null;
    }

    /**
     * Uses a case-sensitive equals on the name from toString, so null or a differently cased name
     * ends in the null return.
     */
    public static EnumMsgSendType convert(String val) {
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
}
