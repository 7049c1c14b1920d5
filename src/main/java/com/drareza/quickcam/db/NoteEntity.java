/*
 * Holds one NoteEntity row as NoteDao_Impl reads and writes it, with tmkey as the table's primary
 * key.
 */
package com.drareza.quickcam.db;

public class NoteEntity {

    public int tmkey;

    public int tgkey;

    public String translateString;
}
