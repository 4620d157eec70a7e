package com.cyleno.smartguyde.chat.orm;

import android.content.Context;

import com.cyleno.smartguyde.chat.model.ChatMessageSeed;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.util.ArrayList;
import java.util.List;

public class OrmManager {

    private OrmManager() {
    }

    private static class OrmManagerHolder{
        private static final OrmManager INSTANCE = new OrmManager();
    }

    public static OrmManager getInstance() {
        return OrmManagerHolder.INSTANCE;
    }


    /**
     * delete DataBase {@link #delete(Object)}
     * @param entity
     * @return true is delete success
     */
    @SuppressWarnings("unchecked")
    public boolean delete(Object entity){
        boolean isSucceed = false;
        @SuppressWarnings("rawtypes")
        Class clazz = entity.getClass();
        if(clazz.isAnnotationPresent(Table.class)){
            isSucceed = SugarRecord.delete(entity);
        }
        return isSucceed;
    }

    /**
     * delete DataBase's table {@link #deleteAll(Class)}
     * @param clazz
     * @return
     */
    public <T> int deleteAll(Class<T> clazz){
        return SugarRecord.deleteAll(clazz);
    }

    /**
     * to init DataBase {@link #init(Context)}
     * @param context
     */
    public void init(Context context){
        SugarContext.init(context.getApplicationContext());
    }

    /**
     * get all data from DataBase's table {@link #listAll(Class)}
     * @param clazz
     * @return
     */
    public <T> List<T> listAll(Class<T> clazz){
        return SugarRecord.listAll(clazz);
    }

    /**
     * query data <br/>
     * @param clazz
     * @param keys
     * @param values
     * @return {@link #query(Class, String, String...)}
     */
    public <T> List<T> query(Class<T> clazz,String keys,String... values){
        return SugarRecord.find(clazz,keys,values);
    }

    public List<ChatMessageSeed> getByMsgId(String msgId) {
        if(msgId.equals("-1"))
            return new ArrayList<>();
        else
            return query(ChatMessageSeed.class,"MSG_ID=?", msgId);
    }

    /**
     * save data to DataBase only this Object's Class add @Table is agree <br/>
     * {@link #save(Object...)}
     * @param object
     */
    public void save(Object ... object){
        for(Object p : object) {
            Class<? extends Object> clazz = p.getClass();
            if (clazz.isAnnotationPresent(Table.class)) {
                SugarRecord.save(p);
            }
        }
    }

    /**
     * save or update this object {@link #saveOrUpdate(Object...)}
     * @param object
     */
    public void saveOrUpdate(Object ... object){
        for(Object p : object) {
            Class<? extends Object> clazz = p.getClass();
            if (clazz.isAnnotationPresent(Table.class)) {
                SugarRecord.update(p);
            }
        }
    }

    /**
     * 批量插入
     */
    public void saveOrUpdateList(List<?> objects){
        SugarRecord.updateInTx(objects);
    }

}
