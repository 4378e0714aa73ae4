package com.bravano.vvportal.entity;

/** Which classroom a user studies a book (bookId, companyId) in. */
public class ClassroomBook {
    public int userId;
    public int bookId;
    public int companyId;
    public int classroomId;

    public ClassroomBook(int userId, int bookId, int companyId, int classroomId) {
        this.userId = userId;
        this.bookId = bookId;
        this.companyId = companyId;
        this.classroomId = classroomId;
    }
}
