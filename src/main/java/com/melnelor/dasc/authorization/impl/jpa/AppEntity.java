/*
 * JPA-mapped application that holds only its guid key.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 应用
 */
@Entity
public class AppEntity {
    @Id
    private String guid;
}
