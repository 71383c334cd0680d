/*
 * Serves indicator metadata and triggers chart generation under /indicator, passing each request
 * unchanged to IndicatorService. Lookups take the indicator's name as the path variable.
 */
package com.quarorex.backend.controllers;

import com.quarorex.backend.data.dtos.IndicatorDetailsDto;
import com.quarorex.backend.services.IndicatorService;

import java.io.File;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("indicator")
public class IndicatorController {

    @Autowired
    private IndicatorService service;

    @RequestMapping(method = RequestMethod.GET, value = "/all")
    List<IndicatorDetailsDto> getAllIndicators() {
        return this.service.getAllIndicators();
    }

    @RequestMapping(method = RequestMethod.GET, value = "/detailed/{indicator}")
    IndicatorDetailsDto getIndicator(@PathVariable String indicator) {
        return this.service.getIndicator(indicator);
    }

    /**
     * indicatorString and baseChart arrive as multipart parts. baseChart must equal the id of one
     * of the project's reference charts. The result is the list of files that generation produces.
     */
    @RequestMapping(method = RequestMethod.POST, value = "/generate/{projectId}")
    List<File> generate(@PathVariable String projectId, @RequestPart String indicatorString,
            @RequestPart String baseChart) {
        return this.service.generate(projectId, indicatorString, baseChart);
    }
}
