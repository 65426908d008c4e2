/*
 * Spring Data repository for UserEntity rows keyed by their guid string. It adds a JPQL query for
 * users whose status is 1, and a default method that overwrites an existing user from a DTO.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.account.UserDTO;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

/**
 * 用户领域
 */
public interface UserDmn extends JpaRepository<UserEntity, String> {
    /**
     * 查询正常状态的用户
     * 
     * @return
     */
    @Query("from UserEntity where status = 1")
    List<User> findNormal();

    /**
     * 将用户数据写入标识相同的已有用户
     * 
     * @param userDTO
     */
    default void modify(UserDTO userDTO) {
        // Optional.get() throws NoSuchElementException when no user has this guid, so modify only
        // updates an existing user and never creates one.
        UserEntity user = findById(userDTO.getGuid()).get();
        // Spring's BeanUtils copies every matching readable property, null values included, so a
        // null field in the DTO clears that entity field.
        BeanUtils.copyProperties(userDTO, user);
        save(user);
    }
}
