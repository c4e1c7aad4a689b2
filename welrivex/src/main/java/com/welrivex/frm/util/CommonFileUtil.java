package com.welrivex.frm.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * File helpers.
 */
public final class CommonFileUtil
{
    private CommonFileUtil()
    {
    }

    /**
     * Creates a new empty file with the given POSIX permissions, e.g. "rw-r-----", from the start;
     * where the file system has no POSIX permissions the file gets the default ones.
     */
    public static File createNewFileSafe(String path, String permissions) throws IOException
    {
        Path file = Paths.get(path);
        try
        {
            Files.createFile(file, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString(permissions)));
        }
        catch (UnsupportedOperationException e)
        {
            Files.createFile(file);
        }
        return file.toFile();
    }
}
