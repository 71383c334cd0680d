/*
 * JPA entity for an uploaded target data set file. Its project link is the inverse side, mapped by
 * the project's targetDataSet field, so the join column lives with the project and not here.
 */
package com.quarorex.backend.data.entities;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToOne;

import org.hibernate.annotations.GenericGenerator;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
public class TargetDataSetEntity {

    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    private String id;

    private String filePath;

    @OneToOne(mappedBy = "targetDataSet")
    private ProjectEntity project;
}
