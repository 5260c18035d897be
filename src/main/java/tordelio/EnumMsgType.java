/*
 * Defines four message-type constants, valued 1 to 4, as a hand-written enum class. The
 * constructor records each instance in valueList by index, so the registry must exist before the
 * constants are built. The convert methods resolve a number or an exact name to the matching
 * shared instance.
 */
package tordelio;

public final class EnumMsgType {
    // must be created before the constants below, whose constructors fill it
    private static EnumMsgType[] valueList = new EnumMsgType[4];
    /**
     * Each constant's value is its index plus one, and the _MsgType_ int constant beside it
     * repeats that value.
     */
    public static final EnumMsgType MsgType_delivery = new EnumMsgType(0, 1, "MsgType_delivery");
    public static final int _MsgType_delivery = 1;
    public static final EnumMsgType MsgType_command = new EnumMsgType(1, 2, "MsgType_command");
    public static final int _MsgType_command = 2;
    public static final EnumMsgType MsgType_notice = new EnumMsgType(2, 3, "MsgType_notice");
    public static final int _MsgType_notice = 3;
    public static final EnumMsgType MsgType_update = new EnumMsgType(3, 4, "MsgType_update");
    public static final int _MsgType_update = 4;
    private String name = new String();
    private int value;

    private EnumMsgType(int index, int val, String name) {
        this.name = name;
        this.value = val;
        valueList[index] = this;
    }

    /**
     * Returns the first slot whose value() matches. For example, convert(4) returns
     * MsgType_update, and an unmatched value asserts when assertions are enabled, otherwise
     * returning null.
     */
    public static EnumMsgType convert(int val) {
        for(int i = 0; i < valueList.length; ++i) {
            if(valueList[i].value() == val) {
                return valueList[i];
            }
        }

        assert false;

        return null;
    }

    /**
     * Only an exact, case-sensitive match on the constant's name succeeds, and a null argument
     * yields null.
     */
    public static EnumMsgType convert(String val) {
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
