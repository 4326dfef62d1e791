/*
 * Loads companion records from files and lists the companion files in the companions directory.
 * The String overload resolves a name against that directory. The Path overload turns a missing
 * file into a FileNotFoundException. The File overload reads the content and maps it.
 */
package com.lorrevel.mtz_companions.entity.data;

import com.lorrevel.mtz_companions.LorrevelMod;
import com.lorrevel.mtz_companions.entity.lorrevel.MtzObjectMapper;
import com.lorrevel.mtz_companions.utils.Obfuscator;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import lombok.NonNull;

import org.slf4j.Logger;

public class CompanionJSONParser
{
    private static final Logger log = LogUtils.getLogger();

    @NonNull
    public static CompanionNPCData loadCompanionDataFromFile(String fileName) throws IOException
    {
        // A name such as "alice.mtz" is looked up directly inside the companions directory.
        Path filePath = new File(LorrevelMod.COMPANIONS_DIR, fileName).toPath();
        return loadCompanionDataFromFile(filePath);
    }

    @NonNull
    public static CompanionNPCData loadCompanionDataFromFile(Path filePath) throws IOException
    {
        File companionFile = filePath.toFile();
        if (! companionFile.exists())
            throw new FileNotFoundException(String.format("Companion file \"%s\" not found.", companionFile));

        return loadCompanionDataFromFile(companionFile);
    }

    /**
     * Calling this overload directly skips the existence check, so a missing file shows up as the
     * IOException from Files.readAllBytes instead.
     */
    @NonNull
    public static CompanionNPCData loadCompanionDataFromFile(File file) throws IOException
    {
        // The bytes are decoded as UTF-8. The result is always the AST form, whatever subclass the
        // data was written from.
        return MtzObjectMapper.INSTANCE.readValue(new String(Obfuscator.deobfuscate(Files.readAllBytes(file.toPath())), StandardCharsets.UTF_8), ASTCompanionNPCData.class);
    }

    @NonNull
    public static List<File> getAllCompanionFiles()
    {
        File[] files = LorrevelMod.COMPANIONS_DIR.listFiles();
        // Only regular files whose names end in ".mtz" are kept, and the match is case-sensitive.
        // Subdirectories are not searched, and Stream.toList returns an unmodifiable list.
        return Arrays.stream(files).filter(file ->
            file.isFile() && file.getName().endsWith(".mtz")
        ).toList();
    }
}
