/*
 * Creates, reads, updates and deletes projects through the repositories in RepositoryProvider, and
 * streams a project's stored chart files into an HTTP response. All methods share one ModelMapper
 * for copying between DTOs and entities. addProject saves the project first, then uses its id to
 * move the target data set and reference charts out of their temporary paths into per-project
 * folders, storing the new relative paths on each entity. downloadFile resolves those stored paths
 * against a files folder under the working directory, and deleteProject removes the project's
 * charts and targetDataSets folders there along with its rows.
 */
package com.quarorex.backend.services;

import com.quarorex.backend.data.dtos.DetailProjectDto;
import com.quarorex.backend.data.dtos.IndicatorDto;
import com.quarorex.backend.data.dtos.ProjectDto;
import com.quarorex.backend.data.dtos.ReferenceChartDto;
import com.quarorex.backend.data.entities.IndicatorEntity;
import com.quarorex.backend.data.entities.ProjectEntity;
import com.quarorex.backend.data.entities.ReferenceChartEntity;
import com.quarorex.backend.data.entities.TargetDataSetEntity;
import com.quarorex.backend.data.repositories.RepositoryProvider;
import com.quarorex.backend.exception.ApiRequestException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.tomcat.util.http.fileupload.FileUtils;
import org.apache.tomcat.util.http.fileupload.IOUtils;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProjectService {

    /**
     * Copies properties with matching names between DTOs and entities in both directions; each
     * method below uses this one instance.
     */
    private final ModelMapper modelMapper = new ModelMapper();
    /**
     * Created with new, not injected; addProject uses it to move uploaded files into the project
     * folders.
     */
    private final FileService fileService = new FileService();

    @Autowired
    private RepositoryProvider provider;

    /**
     * The user and the target data set must exist or ApiRequestException is thrown before anything
     * is saved; a missing reference chart id throws only after the project, the data set and any
     * earlier charts have already been saved and moved.
     */
    public ProjectDto addProject(ProjectDto newProject, String[] referenceCharts, IndicatorDto[] indicators) {
        var userEntity = provider.userRepository.findById(newProject.getUserId()).orElse(null);
        // The user is only checked for existence here; it is not set on the project entity below.
        if (userEntity == null) throw new ApiRequestException("There is no user with id: " + newProject.getUserId());

        var projectEntity = modelMapper.map(newProject, ProjectEntity.class);

        TargetDataSetEntity targetDataSetEntity = provider.targetDataSetRepository.findById(newProject.getTargetDataSetId()).orElse(null);
        if (targetDataSetEntity == null) throw new ApiRequestException("There is no targetDataSet with id: " + newProject.getTargetDataSetId());

        projectEntity.setTargetDataSet(targetDataSetEntity);
        // The project is saved before any path is built, and the returned entity is kept so its id
        // can name the per-project folders.
        projectEntity = provider.projectsRepository.save(projectEntity);

        // Every "temp/" in the stored path is removed, so for project id p1 the path temp/abc.csv
        // becomes targetDataSets/p1/abc.csv.
        String newFilePath = "targetDataSets/" + projectEntity.getId() + "/" + targetDataSetEntity.getFilePath().replace("temp/", "");
        fileService.moveFile(targetDataSetEntity.getFilePath(), newFilePath, "targetDataSets", projectEntity.getId());
        // The data set is linked back to the project and saved again so its relation and new path
        // are persisted.
        targetDataSetEntity.setProject(projectEntity);
        targetDataSetEntity.setFilePath(newFilePath);
        provider.targetDataSetRepository.save(targetDataSetEntity);

        // The loop index i matters as well as the id, because indicators are matched to a chart by
        // this position.
        for (int i = 0; i < referenceCharts.length; i++) {
            var referenceChartEntity = provider.referenceChartRepository.findById(referenceCharts[i]).orElse(null);
            if (referenceChartEntity == null) throw new ApiRequestException("There is no referenceChart with id: " + referenceCharts[i]);

            referenceChartEntity.setProject(projectEntity);
            String newChartFilePath = "charts/" + projectEntity.getId() + "/" + referenceChartEntity.getFilePath().replace("temp/", "");
            fileService.moveFile(referenceChartEntity.getFilePath(), newChartFilePath, "charts", projectEntity.getId());
            referenceChartEntity.setFilePath(newChartFilePath);
            provider.referenceChartRepository.save(referenceChartEntity);

            // indicators refer to their reference chart by its position in the referenceCharts array
            for (var indicator: indicators) {
                // An indicator with referenceChartId "1" is attached to referenceCharts[1], the
                // chart handled when i is 1; an indicator whose value matches no position is never
                // saved.
                if (indicator.getReferenceChartId().equals(String.valueOf(i))) {
                    var indicatorEntity = modelMapper.map(indicator, IndicatorEntity.class);
                    indicatorEntity.setProject(projectEntity);
                    indicatorEntity.setReferenceChart(referenceChartEntity);

                    provider.indicatorRepository.save(indicatorEntity);
                }
            }
        }

        return modelMapper.map(projectEntity, ProjectDto.class);
    }

    /**
     * Loads every reference chart and indicator and filters them in memory by the project id,
     * collecting into sets, so order is not kept; an unknown id throws ApiRequestException.
     */
    public DetailProjectDto getProject(String id)
    {
        var projectEntity = provider.projectsRepository.findById(id).orElse(null);
        if (projectEntity != null)
        {
            var detailProjectDto = modelMapper.map(projectEntity, DetailProjectDto.class);

            // Charts without a project are skipped before comparing ids, since unlinked charts can
            // exist in the repository.
            detailProjectDto.setReferenceCharts(provider.referenceChartRepository.findAll().stream()
                    .filter(x -> x.getProject() != null && x.getProject().getId().equals(detailProjectDto.getId()))
                    .map(x -> modelMapper.map(x, ReferenceChartDto.class))
                    .collect(Collectors.toSet()));

            detailProjectDto.setIndicators(provider.indicatorRepository.findAll().stream()
                    .filter(x -> x.getProject().getId().equals(detailProjectDto.getId()))
                    .map(x -> modelMapper.map(x, IndicatorDto.class))
                    .collect(Collectors.toSet()));

            return detailProjectDto;
        }
        else
        {
            throw new ApiRequestException("There is no project with id: " + id);
        }
    }

    /**
     * The requested path is resolved against the files folder under the working directory and
     * normalized; anything that lands outside that folder, or any read failure, becomes
     * ApiRequestException.
     */
    public ServletOutputStream downloadFile(String filePath, HttpServletResponse response)
    {
        try {
            Path baseDir = Paths.get(System.getProperty("user.dir"), "files").toAbsolutePath().normalize();
            Path target = Paths.get(baseDir.toString(), filePath).toAbsolutePath().normalize();
            // After normalization, a request for ../other.txt resolves to a sibling of the files
            // folder, fails this prefix check and is refused.
            if (!target.startsWith(baseDir)) {
                throw new ApiRequestException("Something went wrong while downloading file with path: " + filePath);
            }
            File file = target.toFile();
            // try-with-resources closes the file stream even if copying to the response fails.
            try (InputStream is = new FileInputStream(file)) {
                IOUtils.copy(is, response.getOutputStream());
            }
            response.flushBuffer();
            response.getOutputStream().close();

            return response.getOutputStream();
        }
        catch(IOException ex) {
            throw new ApiRequestException("Something went wrong while downloading file with path: " + filePath);
        }
    }

    /**
     * Only a chart whose project id and own id both match is served, so a valid chart id under
     * another project id is rejected.
     */
    public ServletOutputStream getProjectFile(String id, String referencedChartId, HttpServletResponse response) {
        var referenceChartEntity = provider.referenceChartRepository.findAll().stream()
                .filter(x -> x.getProject() != null && x.getProject().getId().equals(id) && x.getId().equals(referencedChartId))
                .findFirst().orElse(null);

        if (referenceChartEntity != null) return downloadFile(referenceChartEntity.getFilePath(), response);

        throw new ApiRequestException("There is no project with id: " + id + " or no referenceChart with id: " + referencedChartId);
    }

    /**
     * Returns null, without throwing, when no project has this id; otherwise deletes and returns
     * the project as it was before deletion.
     */
    public ProjectDto deleteProject(String id) {
        var projectDto = provider.projectsRepository.findById(id).map(x -> modelMapper.map(x, ProjectDto.class)).orElse(null);
        if (projectDto != null)
        {
            List<IndicatorEntity> indicatorEntities = provider.indicatorRepository.findAll().stream()
                    .filter(x -> x.getProject().getId().equals(id)).collect(Collectors.toList());

            // Indicators are removed first because they reference both the charts and the project
            // deleted afterwards.
            for (var indicatorEntity: indicatorEntities) provider.indicatorRepository.deleteById(indicatorEntity.getId());

            List<ReferenceChartEntity> referenceChartEntities = provider.referenceChartRepository.findAll().stream()
                    .filter(x -> x.getProject() != null && x.getProject().getId().equals(id)).collect(Collectors.toList());

            for (var referenceChartEntity: referenceChartEntities)
                provider.referenceChartRepository.deleteById(referenceChartEntity.getId());

            try {
                // The chart files folder is removed only after the chart rows are gone; a failure
                // here throws before the project row is deleted.
                FileUtils.deleteDirectory(new File(System.getProperty("user.dir") + "/files/charts/" + id));
            } catch (IOException e) {
                throw new ApiRequestException("Could not delete file (referenceChart) with projectId: " + id);
            }

            provider.projectsRepository.deleteById(id);
            // The target data set id comes from the DTO captured before deletion, since the
            // project row no longer exists at this point.
            provider.targetDataSetRepository.deleteById(projectDto.getTargetDataSetId());

            try {
                FileUtils.deleteDirectory(new File(System.getProperty("user.dir") + "/files/targetDataSets/" + id));
            } catch (IOException e) {
                throw new ApiRequestException("Could not delete file (targetDataSet) with projectId: " + id);
            }
        }

        return projectDto;
    }

    /**
     * Replaces the stored project with a fresh entity mapped from updatedProject rather than
     * merging fields; returns null when the id is unknown.
     */
    public ProjectDto updateProject(String id, ProjectDto updatedProject) {
        var projectEntity = provider.projectsRepository.findById(id).orElse(null);
        if (projectEntity != null)
        {
            projectEntity = modelMapper.map(updatedProject, ProjectEntity.class);
            // Forcing the path id makes save overwrite the existing row instead of using whatever
            // id the DTO carried.
            projectEntity.setId(id);

            provider.projectsRepository.save(projectEntity);

            return modelMapper.map(projectEntity, ProjectDto.class);
        }
        else return null;

    }
}
