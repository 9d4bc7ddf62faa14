/*
 * Maps message kinds to codes: ordinals 0 to 9 for the EMT_ values, and fixed codes 101 and 102
 * for the two avatar objects.
 */
package app.chat.protocol;

public enum MessageType
{//查询类型，聊天记录类型请前往RecordType
    EMT_NONE,
    EMT_TEXT,
    EMT_IMAGE,
    EMT_IMAGE_GIF,
    EMT_AUDIO,
    EMT_VIDEO,
    EMT_FILE,
    EMT_TIPS,
    EMT_FOLDER,
    EMT_DATE,
    EOT_OBJ_AVATAR          (101),
    EOT_OBJ_AVATAR_GROUP    (102);

    /**
     * Linear scan by code; an unknown code such as 50 yields EMT_NONE rather than null.
     */
    public static MessageType fromCode(int code)
    {
        for (MessageType type : MessageType.values())
        {
            if (type.code == code)
            {
                return type;
            }
        }
        return EMT_NONE;
    }

    public final int code;

    private MessageType()
    {
        this.code = ordinal();
    }
    private MessageType(int code)
    {
        this.code = code;
    }
    
}
