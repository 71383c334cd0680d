/*
 * Reads indicator descriptions out of the Java source files in the indicators generator folder,
 * and starts chart generation for a project. getIndicator loads one source file as a single
 * string, cuts out its metadata block and unmarshals it with JAXB into an IndicatorDetailsDto.
 * getAllIndicators repeats this for every file in the folder. generate looks up a project through
 * ProjectService, picks one of its reference charts, and passes that chart's file and the
 * converted indicator string to Example. All folder paths are relative to the process's working
 * directory.
 */
package com.quarorex.backend.services;

import com.quarorex.backend.data.dtos.DetailProjectDto;
import com.quarorex.backend.data.dtos.IndicatorDetailsDto;
import com.quarorex.backend.data.dtos.ReferenceChartDto;
import com.quarorex.backend.exception.ApiRequestException;
import com.quarorex.indicators.example.Example;
import com.quarorex.indicators.generator.IndicatorStringConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IndicatorService {

    @Autowired
    ProjectService projectService;

    public IndicatorDetailsDto getIndicator(String indicatorName) {
        String fileContent = "";
        try {
            fileContent = readFile(indicatorName);
        } catch (IOException e) {
            throw new ApiRequestException("There is no indicator with name: " + indicatorName);
        }

        // A source without a metadata block still yields an entry, carrying only the name.
        if (!fileContent.contains("<metadata>")) {
            IndicatorDetailsDto idd = new IndicatorDetailsDto();
            idd.setName(indicatorName);
            return idd;
        }
        int startIndex = fileContent.indexOf("<metadata>");
        // endIndex points just past the closing tag: if </metadata> starts at 200, endIndex is
        // 211, so the substring includes the whole tag. indexOf finds the first occurrence of each
        // tag.
        int endIndex = fileContent.indexOf("</metadata>") + "</metadata>".length();

        // Every asterisk is removed from the block before it is parsed.
        String substring = fileContent.substring(startIndex, endIndex).replace("*", "");
        return convertXmlToObject(indicatorName, substring);
    }

    public List<IndicatorDetailsDto> getAllIndicators() {
        File folder = new File("src/main/java/com/quarorex/indicators/generator/indicators");

        List<IndicatorDetailsDto> indicators = new ArrayList<IndicatorDetailsDto>();
        // Each regular file except package-info.java counts as one indicator, named by its file
        // name without .java, so Foo.java gives Foo. An empty folder gives an empty list, and an
        // exception from any one file ends the whole call.
        for (final File fileEntry : folder.listFiles()) {
            if (fileEntry.isDirectory() || fileEntry.getName().equals("package-info.java")) {
                continue;
            }
            String name = fileEntry.getName().replace(".java", "");
            indicators.add(getIndicator(name));
        }
        return indicators;
    }

    /**
     * Lines are joined with no separator, so getIndicator's tag search runs over one long line.
     * The normalised absolute path must lie strictly inside the indicators folder. A name such as
     * ../Foo resolves to the generator folder and is refused with FileNotFoundException, which
     * getIndicator reports as an unknown indicator.
     */
    private String readFile(String indicatorName) throws IOException {
        File file = new File(
                "src/main/java/com/quarorex/indicators/generator/indicators/" + indicatorName + ".java");

        Path basePath = new File("src/main/java/com/quarorex/indicators/generator/indicators").toPath()
                .toAbsolutePath().normalize();
        Path filePath = file.toPath().toAbsolutePath().normalize();
        if (!filePath.startsWith(basePath) || filePath.equals(basePath)) {
            throw new FileNotFoundException(indicatorName);
        }

        BufferedReader reader = new BufferedReader(new FileReader(file.getPath()));
        String res = reader.lines().collect(Collectors.joining());
        reader.close();
        return res;
    }

    private IndicatorDetailsDto convertXmlToObject(String name, String xml) {
        // replaceAll takes a regex, here a plain word, so every occurrence of metadata is renamed,
        // including any inside the text. This turns the <metadata> tags into
        // <indicatorDetailsDto>.
        xml = xml.replaceAll("metadata", "indicatorDetailsDto");
        JAXBContext jaxbContext;
        IndicatorDetailsDto indicatorObject;
        try {
            jaxbContext = JAXBContext.newInstance(IndicatorDetailsDto.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            // Parse without DTDs or external entities
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(new StringReader(xml));
            indicatorObject = (IndicatorDetailsDto) jaxbUnmarshaller.unmarshal(xmlReader);
            // Whatever name the XML held is replaced by the name derived from the file.
            indicatorObject.setName(name);
            return indicatorObject;
        } catch (JAXBException | XMLStreamException e) {
            throw new ApiRequestException("The metadata of indicator " + name + " could not be read");
        }
    }

    public List<File> generate(String projectId, String indicatorString, String basechartId) {
        DetailProjectDto project = projectService.getProject(projectId);
        // Picks the first reference chart whose id equals basechartId; if none matches,
        // Optional.get throws NoSuchElementException.
        ReferenceChartDto chart = project.getReferenceCharts().stream()
                .filter(referenceChartDto -> referenceChartDto.getId().equals(basechartId)).findFirst().get();
        Example e = new Example();
        // The chart's stored path is relative to the files folder, so it is prefixed with
        // user.dir/files/ to form an absolute path. The indicator string is converted before it is
        // passed on with the project name.
        return e.generate(project.getName(), System.getProperty("user.dir") + "/files/" + chart.getFilePath(), true, 1,
                IndicatorStringConverter.convertString(indicatorString));
    }
}
