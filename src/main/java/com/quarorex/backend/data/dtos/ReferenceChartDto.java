/*
 * Reference chart view with its id, its display name and the path of its stored file.
 */
package com.quarorex.backend.data.dtos;

import lombok.Data;

@Data
public class ReferenceChartDto {

    private String id;
    private String name;
    private String filePath;
}
