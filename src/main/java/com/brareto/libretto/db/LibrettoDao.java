/*
 * Data-access contract for the libretto table: blocking insert, delete, update and lookups, plus
 * LiveData and Flowable queries that run again whenever the table changes.
 */
package com.brareto.libretto.db;

import androidx.lifecycle.LiveData;

import com.brareto.libretto.bean.LibrettoBean;

import io.reactivex.Flowable;

import java.util.List;

public interface LibrettoDao {

    LiveData<List<LibrettoBean>> getAllLiveData();

    void insert(LibrettoBean entity);

    void delete(LibrettoBean entity);

    void update(LibrettoBean entity);

    LibrettoBean getById(int id);

    Flowable<LibrettoBean> getByIdObservable(int id);

    List<LibrettoBean> getAll();

}
