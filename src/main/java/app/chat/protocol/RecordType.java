/*
 * Gives each chat record layout a fixed code and indexes the layouts by that code in BY_CODE.
 * Codes group by media in tens: text 1-4, image 11-14, GIF 21-24, audio 31-34, file 41-44 and
 * video 51-54. Within a group the last digit picks user left, user right, group left or group
 * right, and tips, date and unknown use 101, 102 and 0.
 */
package app.chat.protocol;

import java.util.HashMap;

public enum RecordType{
    ERRT_User_Text_Left        (  1            ),
    ERRT_User_Text_Right       (  2            ),
    ERRT_Group_Text_Left       (  3            ),
    ERRT_Group_Text_Right      (  4            ),

    ERRT_User_Image_Left       ( 11            ),
    ERRT_User_Image_Right      ( 12            ),
    ERRT_Group_Image_Left      ( 13            ),
    ERRT_Group_Image_Right     ( 14            ),

    ERRT_User_Image_Gif_Left   ( 21            ),
    ERRT_User_Image_Gif_Right  ( 22            ),
    ERRT_Group_Image_Gif_Left  ( 23            ),
    ERRT_Group_Image_Gif_Right ( 24            ),

    ERRT_User_Audio_Left       ( 31            ),
    ERRT_User_Audio_Right      ( 32            ),
    ERRT_Group_Audio_Left      ( 33            ),
    ERRT_Group_Audio_Right     ( 34            ),

    ERRT_User_File_Left        ( 41            ),
    ERRT_User_File_Right       ( 42            ),
    ERRT_Group_File_Left       ( 43            ),
    ERRT_Group_File_Right      ( 44            ),

    ERRT_User_Video_Left       ( 51            ),
    ERRT_User_Video_Right      ( 52            ),
    ERRT_Group_Video_Left      ( 53            ),
    ERRT_Group_Video_Right     ( 54            ),

    ERRT_Tips                  (101            ),
    ERRT_Date                  (102            ),
    
    ERRT_Unknown               (  0            );

    public final int                    code;

    private RecordType(int code)
    {
        this.code         = code;
    }
    
    
    
    /**
     * Raw map from a boxed Integer code to its constant, so callers must cast; get on an unlisted
     * code returns null.
     */
    public static final HashMap BY_CODE = new HashMap();
    /**
     * Runs after all constants exist; a duplicate code would overwrite the earlier entry.
     */
    static
    {
        RecordType[] types = RecordType.values();
        for (RecordType type : types)
        {
            BY_CODE.put(type.code, type);
        }
    }
    
}
