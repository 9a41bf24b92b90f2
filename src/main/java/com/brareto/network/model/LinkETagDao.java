/*
 * Declares insert, update and lookup by link for LinkETag rows, with no delete.
 */
package com.brareto.network.model;

public interface LinkETagDao {
    void insert(LinkETag linkETag);

    void update(LinkETag linkETag);

    LinkETag findByLink(String link);
}
