/*
 * Stores uploaded files under the working directory's files/temp folder and records each one as a
 * reference chart or a target data set, returning the new record's id. Both public add methods
 * delegate to uploadFile, which reports success or failure as a message string rather than
 * throwing. The callers recognise success by its shape and cut the stored path out of the message.
 * moveFile relocates a stored file within the files folder, and getDataSize totals what currently
 * sits in files/temp.
 */
package com.quarorex.backend.services;

import com.quarorex.backend.data.dtos.ReferenceChartDto;
import com.quarorex.backend.data.entities.ReferenceChartEntity;
import com.quarorex.backend.data.entities.TargetDataSetEntity;
import com.quarorex.backend.data.repositories.RepositoryProvider;
import com.quarorex.backend.exception.ApiRequestException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileService {

    /**
     * Fixed suffix of uploadFile's success message; the add methods test for it and strip it off.
     */
    private static final String UPLOADED = ": has been successfully uploaded";

    private final ModelMapper modelMapper = new ModelMapper();

    @Autowired
    private RepositoryProvider provider;

    public String addFile(ReferenceChartDto referenceChart, MultipartFile file) {
        if (file != null) {
            String result = uploadFile(file);
            if (result.startsWith("temp/") && result.endsWith(UPLOADED)) {
                ReferenceChartEntity referenceChartEntity = this.modelMapper.map(referenceChart,
                        ReferenceChartEntity.class);
                // For the result "temp/data.csv: has been successfully uploaded", the substring
                // keeps temp/data.csv. That path is relative to the files folder under the working
                // directory.
                referenceChartEntity.setFilePath(result.substring(0, result.lastIndexOf(UPLOADED)));
                referenceChartEntity = this.provider.referenceChartRepository.save(referenceChartEntity);
                return referenceChartEntity.getId();
            }
            // Any other result is one of uploadFile's failure messages, passed on as the exception
            // text.
            throw new ApiRequestException(result);
        }
        throw new ApiRequestException("There is no file uploaded");
    }

    public String addTargetDataSet(MultipartFile file) {
        if (file != null) {
            String result = uploadFile(file);
            if (result.startsWith("temp/") && result.endsWith(UPLOADED)) {
                // No DTO is mapped here; only the file path is set, and the id is read from the
                // entity that save returns.
                TargetDataSetEntity targetDataSetEntity = new TargetDataSetEntity();
                targetDataSetEntity.setFilePath(result.substring(0, result.lastIndexOf(UPLOADED)));
                targetDataSetEntity = this.provider.targetDataSetRepository.save(targetDataSetEntity);
                return targetDataSetEntity.getId();
            }
            throw new ApiRequestException(result);
        }
        throw new ApiRequestException("There is no file uploaded");
    }

    /**
     * Copies the upload into files/temp and returns temp/<stored name> plus UPLOADED on success,
     * or a text describing the failure. cleanPath normalises the client-supplied name before the
     * checks below.
     */
    private String uploadFile(MultipartFile file) {
        String prefixPath = "/files/temp/";
        Path fileStorageLocation = Paths.get(System.getProperty("user.dir") + prefixPath);
        String originalFileName = StringUtils.cleanPath(file.getOriginalFilename());
        String changedFileName = originalFileName;
        try {
            // Check if the file's name containes invalid characters or leads out of the upload folder
            if (originalFileName.contains("..") || !fileStorageLocation.resolve(originalFileName).startsWith(fileStorageLocation)) {
                return originalFileName + " contains invalid character/s in its name";
            }

            File directory = new File(fileStorageLocation.toString());
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // Find a file name not taken yet in the target location, then copy the file there
            Path targetLocation = fileStorageLocation.resolve(originalFileName);
            // Counter for name collisions: if data.csv exists, data1.csv, then data2.csv and so on
            // are tried. A name without .csv keeps its whole text, so notes.txt becomes
            // notes.txt1.csv.
            int i = 1;
            while (new File(targetLocation.toString()).exists()) {
                changedFileName = originalFileName.replace(".csv", "") + i + ".csv";
                targetLocation = fileStorageLocation.resolve(changedFileName);
                i++;
            }

            // The loop picked a path that did not exist when checked, so REPLACE_EXISTING only
            // takes effect if a file appears there before the copy.
            Files.copy(file.getInputStream(), targetLocation, StandardCopyOption.REPLACE_EXISTING);

        } catch (IOException ex) {
            // IO failures become a message, which addFile and addTargetDataSet rethrow as
            // ApiRequestException.
            return "Something went wrong with uploading file: " + originalFileName;
        }

        // Reports the possibly renamed file name, so the recorded path matches the file actually
        // written.
        return "temp/" + changedFileName + UPLOADED;
    }

    /**
     * Both paths are relative to user.dir/files/. The method first creates
     * files/<folder>/<projectId> so that a target inside it has a parent. Files.move fails if the
     * target's parent is missing or the target already exists, and any IOException becomes an
     * ApiRequestException.
     */
    public void moveFile(String filePath, String newFilePath, String folder, String projectId) {
        String prefixPath = "/files/";
        try {
            File directory = new File(System.getProperty("user.dir") + prefixPath + folder + "/" + projectId);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            Files.move(Paths.get(System.getProperty("user.dir") + prefixPath + filePath),
                    Paths.get(System.getProperty("user.dir") + prefixPath + newFilePath));

        } catch (IOException e) {
            throw new ApiRequestException("Something went wrong while moving file from temp to " + folder);
        }
    }

    /**
     * Sums the byte lengths of every regular file under files/temp, including subfolders;
     * directories add nothing. Returns -1 when the walk fails, for example when the folder does
     * not exist yet, which callers can tell apart from an empty folder's 0.
     */
    public long getDataSize() {
        long size = 0;
        try {
            Path folder = Paths.get(System.getProperty("user.dir") + "/files/temp");
            size = Files.walk(folder)
                    .filter(p -> p.toFile().isFile())
                    .mapToLong(p -> p.toFile().length())
                    .sum();
        } catch (IOException e) {
            return -1;
        }
        return size;

    }
}
