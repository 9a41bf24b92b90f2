/*
 * Process-wide singleton that forwards libretto reads and writes to the DAO of the database it
 * gets from LibrettoDatabase2. The insert, delete, update and getAllLibrettos calls block the
 * caller, so LibrettoViewModel runs them on background threads. The LiveData and Flowable methods
 * return at once and run their queries later.
 */
package com.brareto.libretto.db;

import androidx.lifecycle.LiveData;

import com.brareto.libretto.bean.LibrettoBean;

import io.reactivex.Flowable;

import java.util.List;

public class LibrettoRepository {
    LibrettoDatabase database;
    public static LibrettoRepository getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: instance is created, with thread safety from class initialization, the first
     * time getInstance reads it.
     */
    private static class SingletonHolder {
        public static LibrettoRepository instance = new LibrettoRepository();
    }

    private LibrettoRepository(){
        // The database is fetched once, so every call uses the same database and the same DAO.
        database = LibrettoDatabase2.getDatabase();
    }

    public void insertLibretto(LibrettoBean bean){
        database.getLibrettoDao().insert(bean);
    }
    public void deleteLibretto(LibrettoBean bean){
        database.getLibrettoDao().delete(bean);
    }
    public void updateLibretto(LibrettoBean bean){
        database.getLibrettoDao().update(bean);
    }
    public List<LibrettoBean> getAllLibrettos(){
        return database.getLibrettoDao().getAll();
    }

    public LiveData<List<LibrettoBean>> getAllLiveData(){
        return database.getLibrettoDao().getAllLiveData();
    }

    public Flowable<LibrettoBean> getByIdObservable(int id){
        return database.getLibrettoDao().getByIdObservable(id);
    }
}
