// 替身：代替无法获取的厂商库 com.melnelor.bdf 中的同名类，只含被调用的成员
package com.melnelor.bdf.springboot.dao.springdata;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 通用JPQL查询
 */
@Repository
public class GenericDao {
    @Autowired
    EntityManager entityManager;

    public <T> List<T> query(Class<T> type, String jpql) {
        return entityManager.createQuery(jpql, type).getResultList();
    }

    /**
     * 统计 from ... where ... 形式的JPQL选中的记录数，参数依次绑定到?1、?2……
     */
    public long count(String jpql, Object... params) {
        Query query = entityManager.createQuery("select count(*) " + jpql);
        for (int i = 0; i < params.length; i++) {
            query.setParameter(i + 1, params[i]);
        }
        return (Long) query.getSingleResult();
    }
}
