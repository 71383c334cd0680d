/*
 * Flat project view in which the owning user and the target data set appear only as id strings.
 */
package com.quarorex.backend.data.dtos;

import lombok.Data;

@Data
public class ProjectDto {

    private String id;
    private String name;
    private String userId;
    private String targetDataSetId;
}
