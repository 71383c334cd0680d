/*
 * REST endpoints under /project create, read, update and delete projects, and download a project's
 * reference chart file. Each method forwards its arguments to ProjectService and returns its
 * result.
 */
package com.quarorex.backend.controllers;

import com.quarorex.backend.data.dtos.DetailProjectDto;
import com.quarorex.backend.data.dtos.IndicatorDto;
import com.quarorex.backend.data.dtos.ProjectDto;
import com.quarorex.backend.services.ProjectService;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping("project")
public class ProjectController {

    @Autowired
    private ProjectService service;

    /**
     * Creation is a multipart request with three parts: the project, the reference charts given as
     * strings, and the indicators.
     */
    @RequestMapping(method = RequestMethod.POST)
    ProjectDto addProject(@RequestPart ProjectDto project, @RequestPart String[] referenceCharts,
            @RequestPart IndicatorDto[] indicators) {
        return this.service.addProject(project, referenceCharts, indicators);
    }

    /**
     * The service writes the file through the servlet response and returns its output stream. This
     * two-variable path under /file does not overlap the /{id} routes.
     */
    @RequestMapping(value = "/file/{id}/{referencedChartId}", method = RequestMethod.GET)
    ServletOutputStream getProjectFile(@PathVariable String id, @PathVariable String referencedChartId,
            HttpServletResponse response) {
        return this.service.getProjectFile(id, referencedChartId, response);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/{id}")
    DetailProjectDto getProject(@PathVariable String id) {
        return this.service.getProject(id);
    }

    @RequestMapping(method = RequestMethod.DELETE, value = "/{id}")
    ProjectDto deleteProject(@PathVariable String id) {
        return this.service.deleteProject(id);
    }

    /**
     * Unlike creation, an update takes the project as a JSON request body and takes the id from
     * the path.
     */
    @RequestMapping(method = RequestMethod.PUT, value = "/{id}")
    ProjectDto updateProject(@PathVariable String id, @RequestBody ProjectDto updatedProject) {
        return this.service.updateProject(id, updatedProject);
    }
}
