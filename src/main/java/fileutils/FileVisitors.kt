package fileutils

import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

/**
 * Deletes a folder tree with Files.walkFileTree: each file (and link, which is not followed) when
 * visited, each folder once its content is gone.
 */
class DeleteFileVisitor : SimpleFileVisitor<Path>() {
    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        Files.delete(file)
        return FileVisitResult.CONTINUE
    }

    override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
        if (exc != null) throw exc
        Files.delete(dir)
        return FileVisitResult.CONTINUE
    }
}

/** What [SizeCountingVisitor] counted: bytes and files. */
class SizeCounter {
    var size: Long = 0L
    var fileCount: Int = 0
}

/** Adds the size of every file of a walked tree to [counter]. */
class SizeCountingVisitor(private val counter: SizeCounter) : SimpleFileVisitor<Path>() {
    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        counter.size += attrs.size()
        counter.fileCount++
        return FileVisitResult.CONTINUE
    }
}
