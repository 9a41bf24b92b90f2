/*
 * Holds screen state for librettos; it moves database work off the main thread and publishes the
 * results through LiveData. Writes take two routes. addLibretto queues an insert and then a reload
 * on the single disk thread. saveLibretto and removeLibretto run an update or delete on an RxJava
 * io thread and then query again on that thread. getLibrettos exposes Room's self-refreshing list
 * only after loadList has been called. loadById keeps one live subscription to one record,
 * disposed on the next call and in onCleared.
 */
package com.brareto.libretto.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brareto.libretto.bean.LibrettoBean;
import com.brareto.libretto.db.AppExecutors;
import com.brareto.libretto.db.LibrettoRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LibrettoViewModel extends AndroidViewModel {
    /**
     * Filled by postValue from background threads with the full list after each write or reload.
     */
    private MutableLiveData<List<LibrettoBean>> librettoListData;
    private MutableLiveData<LibrettoBean> librettoData;
    /**
     * null until loadList runs; after that it is Room's LiveData, which refreshes itself after
     * writes.
     */
    private LiveData<List<LibrettoBean>> librettos;
    private LibrettoRepository repository;
    /**
     * Each ViewModel builds its own executors, and its single disk thread runs the queued tasks in
     * order.
     */
    private AppExecutors appExecutors;
    private Disposable librettoDisposable;


    public LibrettoViewModel(Application application) {
        super(application);

        if(librettoListData==null){
            librettoListData = new MutableLiveData<List<LibrettoBean>>();
        }
        if(librettoData==null){
            librettoData = new MutableLiveData<LibrettoBean>();
        }

        repository = LibrettoRepository.getInstance();
        appExecutors = new AppExecutors();
    }


    public void loadList(){
        // Each call replaces librettos with a new LiveData, so observers must attach after this
        // call, to the object getLibrettos then returns.
        librettos = repository.getAllLiveData();
    }
    public void reloadAll(){
        appExecutors.getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                // Uses postValue rather than setValue because this runs on the disk thread, not
                // the main thread.
                librettoListData.postValue(repository.getAllLibrettos());
            }
        });
    }

    public MutableLiveData<LibrettoBean> getLibrettoData() {
        return librettoData;
    }

    public LiveData<List<LibrettoBean>> getLibrettos() {
        return librettos;
    }

    public void loadById(int id){
        // Only one record is watched at a time, so the previous subscription is disposed before
        // the new id is watched.
        if (librettoDisposable != null) {
            librettoDisposable.dispose();
        }
        // The Flowable emits again whenever the libretto table changes, so librettoData keeps
        // following this record until it is disposed.
        librettoDisposable = repository.getByIdObservable(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //在主线程中回调数据
                .subscribe(new Consumer<LibrettoBean>() {
                    @Override
                    public void accept(LibrettoBean librettoBean) throws Exception {
                        // setValue is allowed here because observeOn delivers on the main thread.
                        librettoData.setValue(librettoBean);
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the Room subscription so the record is no longer queried for a cleared ViewModel.
        if (librettoDisposable != null) {
            librettoDisposable.dispose();
        }
    }

    public void saveLibretto(LibrettoBean librettoBean){
        // The update runs on an io thread, and onNext reloads the list on an io thread as well,
        // which is why postValue is used there.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                updateRecord(librettoBean,e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                librettoListData.postValue(repository.getAllLibrettos());
            }

            @Override
            public void onError(Throwable e) {
                // If the update throws, Observable.create routes the exception here and onNext
                // never runs, so the list is not reloaded.
                Log.e("LibrettoViewModel", "saveLibretto failed", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void addLibretto(LibrettoBean librettoBean){
        appExecutors.getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                // reloadAll queues a second task on the same single disk thread, so the reload
                // starts only after this insert has finished.
                repository.insertLibretto(librettoBean);
                reloadAll();
            }
        });
    }
    public void removeLibretto(LibrettoBean librettoBean) {
        // Same flow as saveLibretto, with a delete in place of the update.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                deleteRecord(librettoBean, e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                librettoListData.postValue(repository.getAllLibrettos());
            }

            @Override
            public void onError(Throwable e) {
                // A failed delete skips onNext, so librettoListData keeps its previous list.
                Log.e("LibrettoViewModel", "removeLibretto failed", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Emits one item once the update returns. The item's text is never read; it only triggers the
     * reload in onNext, and no onComplete follows.
     */
    private void updateRecord(LibrettoBean bean, ObservableEmitter<String> emitter) throws Exception {
        repository.updateLibretto(bean);
        emitter.onNext("success");
    }

    /**
     * Same signalling as updateRecord: one item once the delete has returned.
     */
    private void deleteRecord(LibrettoBean bean, ObservableEmitter<String> emitter) throws Exception {
        repository.deleteLibretto(bean);
        emitter.onNext("success");
    }
}
