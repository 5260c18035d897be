/*
 * Defines five login-type constants, valued 1 to 5, as a hand-written enum class. The constants
 * are created in field-initializer order, and each constructor call stores its instance in
 * valueList. The two convert methods then map an int value or an exact name back to that shared
 * instance.
 */
package tordelio;

public final class EnumLoginType {
    // must be created before the constants below, whose constructors fill it
    private static EnumLoginType[] valueList = new EnumLoginType[5];
    public static final EnumLoginType LoginType_TV = new EnumLoginType(0, 1, "LoginType_TV");
    /**
     * Each int constant mirrors the value passed to the constructor just above it, so both must
     * change together.
     */
    public static final int _LoginType_TV = 1;
    public static final EnumLoginType LoginType_OTT_STB = new EnumLoginType(1, 2, "LoginType_OTT_STB");
    public static final int _LoginType_OTT_STB = 2;
    public static final EnumLoginType LoginType_MOBILE_PHONE = new EnumLoginType(2, 3, "LoginType_MOBILE_PHONE");
    public static final int _LoginType_MOBILE_PHONE = 3;
    public static final EnumLoginType LoginType_LINUX_DONGLE = new EnumLoginType(3, 4, "LoginType_LINUX_DONGLE");
    public static final int _LoginType_LINUX_DONGLE = 4;
    public static final EnumLoginType LoginType_TIANCI_DONGLE = new EnumLoginType(4, 5, "LoginType_TIANCI_DONGLE");
    public static final int _LoginType_TIANCI_DONGLE = 5;
    private String name = new String();
    private int value;

    /**
     * The index chooses the registry slot and has to be unique and below 5, otherwise the
     * constructor either overwrites another constant or throws ArrayIndexOutOfBoundsException.
     */
    private EnumLoginType(int index, int val, String name) {
        this.name = name;
        this.value = val;
        valueList[index] = this;
    }

    /**
     * Checks the slots in order. For example, convert(4) returns LoginType_LINUX_DONGLE from slot
     * 3, while a number outside 1 to 5 asserts when assertions are enabled and otherwise returns
     * null.
     */
    public static EnumLoginType convert(int val) {
        for(int i = 0; i < valueList.length; ++i) {
            if(valueList[i].value() == val) {
                return valueList[i];
            }
        }

        assert false;

        return null;
    }

    /**
     * Requires the exact constant name, so "LoginType_TV" matches but "loginType_tv" and null
     * return null.
     */
    public static EnumLoginType convert(String val) {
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
