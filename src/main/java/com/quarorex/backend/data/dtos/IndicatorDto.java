/*
 * Indicator view with its id, its name and the id of its reference chart, all kept as text.
 */
package com.quarorex.backend.data.dtos;

import lombok.Data;

@Data
public class IndicatorDto {

    private String id;
    private String name;
    private String referenceChartId;
}
