/*
 * Enumerates editable profile, user and group fields; named fields use fixed codes 101 to 110,
 * while EET_None and EET_Count fall back to their ordinals, 0 and 11.
 */
package app.chat.protocol;

public enum EditType
{
    EET_None,
    
    EET_Profile_Name        (101),
    EET_Profile_Show        (102),
    EET_User_Remark         (103),
    EET_Group_Name          (104),
    EET_Group_Public        (105),
    EET_Group_Remark        (106),
    EET_Group_My_Nickname   (107),
    EET_Group_Ban_Speak     (108),
    EET_Group_Hide_Member   (109),
    EET_Group_Ban_Friend    (110),

    EET_Count;

    public final int        code;

    private EditType()
    {
        code = ordinal();
    }

    private EditType(int code)
    {
        this.code = code;
    }
}
