/*
 * JPA-mapped realm that holds only its guid key.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 域
 */
@Entity
public class RealmEntity {
    @Id
    private String guid;
}
