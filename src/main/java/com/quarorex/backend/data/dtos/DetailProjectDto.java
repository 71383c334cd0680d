/*
 * Extends the flat project view with the project's reference charts and indicators, each held as a
 * set.
 */
package com.quarorex.backend.data.dtos;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DetailProjectDto extends ProjectDto {

    private Set<ReferenceChartDto> referenceCharts;
    private Set<IndicatorDto> indicators;
}
