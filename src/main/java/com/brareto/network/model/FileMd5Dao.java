/*
 * Declares insert, delete, update and lookup by path for FileMd5 rows.
 */
package com.brareto.network.model;

public interface FileMd5Dao {
    void insert(FileMd5  fileMd5);

    void delete(FileMd5 fileMd5);

    void update(FileMd5 fileMd5);

    FileMd5 findByFilePath(String filePath);
}
