package com.dranevex.savingplus.event;

public class NoteItem {
    public String note;

    public NoteItem(String note) {
        this.note = note;
    }
}
