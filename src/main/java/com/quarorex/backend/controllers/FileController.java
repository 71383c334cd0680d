/*
 * Exposes upload endpoints under /file that pass multipart files to FileService and return the id
 * of the record created for each file. A third endpoint reports the byte size of the temporary
 * upload folder. @CrossOrigin without arguments accepts requests from any origin.
 */
package com.quarorex.backend.controllers;

import com.quarorex.backend.data.dtos.ReferenceChartDto;
import com.quarorex.backend.services.FileService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@CrossOrigin
@RestController
@RequestMapping("file")
public class FileController {

    @Autowired
    private FileService service;

    /**
     * Expects two multipart parts: referenceChart, bound to a ReferenceChartDto, and the file
     * itself.
     */
    @RequestMapping(method = RequestMethod.POST)
    String addFile(@RequestPart ReferenceChartDto referenceChart, @RequestPart MultipartFile file) {
        return this.service.addFile(referenceChart, file);
    }

    @RequestMapping(method = RequestMethod.POST, value = "targetDataSet")
    String addFile(MultipartFile file) {
        return this.service.addTargetDataSet(file);
    }

    @RequestMapping(method = RequestMethod.GET, value = "dataSize")
    long getDataSize() {
        return this.service.getDataSize();
    }
}
