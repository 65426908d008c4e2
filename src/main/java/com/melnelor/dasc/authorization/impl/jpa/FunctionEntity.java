/*
 * JPA-mapped function; parentGuid refers to another function's guid.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 功能
 */
@Entity
public class FunctionEntity {
    @Id
    private String guid;
    private String parentGuid;
}
