/*
 * Defines shared constant sets for a device service as nested enums. They name info queries,
 * commands, remote input events, sensor events, channel operations, data keys, system names,
 * user-service commands and AP connection results, and two strings name call actions. The class
 * holds no logic and no instance state, so each enum only fixes a set of names and their
 * declaration order.
 */
package com.obbetia.deservice1;

/**
 * Only static members are declared, so callers use the nested types and fields without creating an
 * instance.
 */
public class SkyDEServiceDefs {
    /**
     * For every enum here, ordinal() and values() follow declaration order, so inserting a
     * constant anywhere but the end shifts the ordinal of each later constant.
     */
    public static enum SkyDEServiceInfoEnum{
        SKY_INFO_UNKOWN,
        SKY_INFO_GET_PLAYDATA, //获取播放的相关信息，返回Epg节目的收看数据
        SKY_INFO_GET_UPGRADEDATA, //获取升级相关信息，是为了迅速得到升级相关的状态，由于升级查询超时比较久
        SKY_INFO_GET_APLIST, //获取AP列表
        SKY_INFO_GET_APSTATELIST, //获取AP状态列表,这个AP状态数据格式为数组，每一个成员是一个json串，其中key值，值:<0,1>
                                  //其中0表示未链接，1表示已记住的AP，2表示记住的AP，并且AP是有信号的。
        SKY_INFO_GET_TIMEDATA,  //获取TC当前时间，HH:mm:ss
        /**
         * This constant has ordinal 6, and fifteen constants follow it, giving 22 in total.
         */
        SKY_INFO_MAX_NUM,       //获取播放器数量，SP端返回int类型的值，表示播放器数量
        SKY_INFO_GET_APINFO,    //获取某个AP具体信息，客户端传具体名称,传的是json对象，其中{"mac":"xxx"},SP端返回具体信息也是json对象，其中{"name":"xxx","status":"探测到未记住"}，其中status字段值表示
                                //包括：未记住、记住的AP、未连接等。
        SKY_INFO_CONNECTAP_STATE,        //返回连接指定AP的状态，range<success, fail, timeout>
        SKY_INFO_DISCONNECTAP_STATE,    //返回AP断开结果状态,range<success, fail, timeout>
        SKY_INFO_FORGETAP_STATE,        //返回AP是否从系统中忘记掉了,range<success, fail, timeout>
        SKY_INFO_GET_CONNECTINFO,       //查询正在连接中的AP名，SP端返回NULL，表示未连接。
        SKY_INFO_GET_RESOURCEDATA,      //请求SP端发送当前资源数据。
        SKY_INFO_SYSTEM_SETTING,        //获取SP系统设置
        SKY_INFO_MEDIA_DATA,            //请求SP端发送当前音视频数据
        SKY_INFO_DTV_ID, // CTS获取TVIEWID
        SKY_INFO_GAME_DATA, //请求SP游戏数据
        SKY_INFO_BROWSER_DATA,
        SKY_INFO_QUERY_TV_CHANNEL,  //查询当前tv频道数据
        SKY_INFO_PLAYER_SEEK,       //返回当前播放器播放资源
        SKY_INFO_GET_APPINFO,      //同步第三方应用媒体信息
        SKY_INFO_TV_CHANNEL,
    }
    
    /**
     * SKY_COMMAND_MAX_NUM has ordinal 12, and the five constants from SKY_COMMAND_SET_UNMUTE
     * onward take ordinals 13 to 17.
     */
    public static enum SkyDEServiceCommandEnum{
        SKY_COMMAND_PLAYER_PLAY,
        SKY_COMMAND_PLAYER_PAUSE_OR_RESUME,
        SKY_COMMAND_PLAYER_SEEK,
        SKY_COMMAND_PLAYER_STOP,
        SKY_COMMAND_SET_VOLUME,
        SKY_COMMAND_SET_MUTE,
        SKY_COMMAND_SET_UPGRADE,
        SKY_COMMAND_SET_MIRACAST,
        SKY_COMMAND_DONGLE_SWITCH_SOURCE,
        SKY_COMMAND_CONNECT_AP,
        SKY_COMMAND_DISCONNECT_AP,
        SKY_COMMAND_FORGET_AP,
        SKY_COMMAND_MAX_NUM,
        SKY_COMMAND_SET_UNMUTE,
        SKY_COMMAND_CHANG_SETTING,
        SKY_COMMAND_RESET,
        SKY_COMMAND_CLEAR_TV_DATA,
        SKY_COMMAND_VOICE_TEXT,
    }
        
    /**
     * Key events come as separate down, up and press kinds, and mouse events as click, down and
     * up.
     */
    public static enum SkyDEServiceInputEnum{//远程输入，与PC端服务
        SKY_COMMAND_INPUT_KEY_DOWN,
        SKY_COMMAND_INPUT_KEY_UP,
        SKY_COMMAND_INPUT_KEY_PRESS,
        SKY_COMMAND_INPUT_MOVE,
        SKY_COMMAND_INPUT_ROLL_DOWN,
        SKY_COMMAND_INPUT_ROLL_UP,
        SKY_COMMAND_INPUT_TOUCH,
        SKY_COMMAND_INPUT_MOUSE_CLICK,
        SKY_COMMAND_INPUT_MOUSE_DOWN,
        SKY_COMMAND_INPUT_MOUSE_UP,
        SKY_COMMAND_INPUT_KEYBOARD_IN,
        SKY_COMMAND_INPUT_KEYBOARD_STOP,
    }
    
    /**
     * The two kinds separate a change in sensor readings from a change in sensor accuracy.
     */
    public static enum SkyDEServiceSensorsEnum{
        SKY_COMMAND_SENSOR_CHANGED,
        SKY_COMMAND_ACCURACY_CHANGED,
    }

    public static enum SkyDEServiceChannelOperationEnum{
        SKY_CHANNEL_SWITCH, //channel是String类型的，channelName是channel对应的name
        SKY_SOURCE_SWITCH,  //source是String类型的,key是信号源的key,name是信号源的name
        SKY_RESTART,        //无操作
        SKY_RELEASED,       //无操作
    }

    @Deprecated
    public static enum SkyDEServiceDataKey{
        SKY_DATA_KEY_CURRENT_PROGRAM_INFO,
        SKY_DATA_KEY_ALL_CHANNEL_NAME,
        SKY_DATA_KEY_CHANNEL_NUMBER,
        SKY_DATA_KEY_ALL_CHANNEL_NUMBER,
        SKY_DATA_KEY_SCREENSHOT_URL,
        SKY_DATA_KEY_FAMILY_ID,
    }
    
    public static enum SkyDEServiceSystemNameEnum{
        SKY_CLOUDTV,         
        SKY_TVOS,
    }
    
    public static enum SkyUserServiceCmdEnum{
    	USERSERVICE_CMD_CLEAR_HISTORIES,
    	USERSERVICE_CMD_CLEAR_FAVORITES,
    }
    
    /**
     * The three results match the success, fail and timeout range noted for the connect,
     * disconnect and forget AP states.
     */
    public static enum SkyDEServiceAPStatusEnum{
        SKY_CONNECT_SUCCESS,
        SKY_CONNECT_FAILED,
        SKY_CONNECT_TIMEOUT,       
    }
    
    /**
     * Unlike the enum constants, these are plain strings, so comparisons must use equals rather
     * than identity.
     */
    public static String SKY_CALL_ANSWER = "answer_call";
    public static String SKY_CALL_HANGUP = "hangup_call";
    
    
    // AP status:
    //   disconnected = "1"  未连接 string: "disconnected"
    //   connected Ap = "2"
    //   connecting Ap= "3"
    //   oldSaved Ap/PwdEditable = "4"
    //   oldSaved But Not reachable/PwdInEditable = "5"

}
