/*
 * Lists the operations run on NoteEntity rows: insert, update, lookup and two kinds of delete.
 */
package com.drareza.quickcam.db;

import java.util.ArrayList;

public interface NoteDao {

    void insert(NoteEntity note);

    void deleteAll();

    void deleteNotInTgkeys(ArrayList<Integer> tgkeys);

    void update(NoteEntity note);

    NoteEntity findByTgkeyAndTmkey(int tgkey, int tmkey);


}
