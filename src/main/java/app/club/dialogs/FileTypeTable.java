package app.club.dialogs;

import java.util.ArrayList;

/** File name extensions by kind, lower case and without the dot (AppMain.fileTypeLists). */
public final class FileTypeTable {
    public ArrayList<String> images;
    public ArrayList<String> audio;
    public ArrayList<String> video;
    public ArrayList<String> archives;
    public ArrayList<String> docs;
    public ArrayList<String> sheets;
    public ArrayList<String> slides;
    public ArrayList<String> fonts;
    public ArrayList<String> web;
    public ArrayList<String> text;
}
