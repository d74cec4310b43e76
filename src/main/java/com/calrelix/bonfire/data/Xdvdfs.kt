package com.calrelix.bonfire.data

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

/**
 * Reads the Xbox DVD filesystem (XDVDFS) of a game ISO.
 *
 * This implements just enough of the scheme to list the files and locate each file's
 * data on disk, without extracting anything.
 *
 * Layout:
 *  - The partition starts at one of a few known disc offsets.
 *  - At `partition + 0x10000` sits the 20-byte magic "MICROSOFT*XBOX*MEDIA", then:
 *      uint32 dirSector    (2048-byte sectors, relative to partition)
 *      uint32 dirSize      (bytes)
 *  - A directory is a BINARY SEARCH TREE of file records, not a flat list. Each record:
 *      uint16 leftIdx (*4)   uint16 rightIdx (*4)
 *      uint32 sectorOffset   uint32 size   uint8 attrs   uint8 nameLen   name[nameLen]
 *      — traverse the tree to visit every file.
 *
 * All of this is read-only (positioned reads only).
 */
class Xdvdfs private constructor(
    /** Byte offset of the partition within the ISO. */
    val partitionOffset: Long,
    val files: List<Entry>,
) {
    data class Entry(
        val path: String,
        /** Absolute byte offset of the file's data within the ISO image. */
        val offset: Long,
        val size: Long,
    )

    companion object {
        private const val SECTOR = 2048L
        private const val MAGIC = "MICROSOFT*XBOX*MEDIA"

        // Plausible partition offsets, tried in order, verified by the magic presence.
        private val CANDIDATE_OFFSETS = longArrayOf(0L, 0x0FD90000L, 0x02080000L, 0x18300000L)

        /**
         * The first candidate with the magic wins; null when none matches. The whole tree is read
         * here.
         */
        fun open(ch: FileChannel): Xdvdfs? {
            val fileSize = ch.size()
            val header = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN)
            for (base in CANDIDATE_OFFSETS) {
                val off = base + 0x10000
                if (off + SECTOR > fileSize) continue
                header.clear()
                // A short header read moves on to the next candidate.
                if (ch.read(header, off) < SECTOR) continue
                val magic = String(header.array(), 0, 20, Charsets.US_ASCII)
                if (magic != MAGIC) continue
                // Masking keeps the value unsigned, so 0xFFFFFFFF reads as 4294967295, not -1.
                val dirSector = header.getInt(20).toLong() and 0xFFFFFFFFL
                val dirSize = header.getInt(24).toLong() and 0xFFFFFFFFL
                val out = ArrayList<Entry>()
                readDir(ch, base, dirSector, dirSize, "", out, 0)
                return Xdvdfs(base, out)
            }
            return null
        }

        /**
         * Traverses a directory's binary search tree (iterative, bounded, cycle-guarded).
         * A file record's bytes live anywhere on disk; we record its absolute offset+size.
         */
        private fun readDir(
            ch: FileChannel, partitionOffset: Long, dirSector: Long, dirSize: Long,
            path: String, out: MutableList<Entry>, depth: Int,
        ) {
            // Depth over 32 or a size outside 1..64 MiB (64 shl 20 = 67108864 bytes) ends the
            // branch, so nesting and each buffer stay bounded.
            if (depth > 32 || dirSize <= 0 || dirSize > (64L shl 20)) return
            val buf = ByteBuffer.allocate(dirSize.toInt()).order(ByteOrder.LITTLE_ENDIAN)
            // A short read drops this whole directory, but entries already collected elsewhere are
            // kept.
            if (ch.read(buf, partitionOffset + dirSector * SECTOR) < dirSize) return
            val data = buf.array()

            // Iterative tree traversal: ArrayDeque used as a stack of record offsets.
            val stack = ArrayDeque<Int>()
            stack.addLast(0)
            // Record offsets already seen are skipped, so child links that loop back cannot spin
            // forever.
            val visited = HashSet<Int>()
            while (stack.isNotEmpty()) {
                val i = stack.removeLast()
                // A file record needs at least 14 header bytes before its name.
                if (i < 0 || i + 14 > data.size || !visited.add(i)) continue
                // Child links are stored in 4-byte units: a stored 3 means byte 12. Zero means no
                // child, since offset 0 is always the root.
                val left = ((data[i].toInt() and 0xFF) or ((data[i + 1].toInt() and 0xFF) shl 8)) * 4
                val right = ((data[i + 2].toInt() and 0xFF) or ((data[i + 3].toInt() and 0xFF) shl 8)) * 4
                val start = buf.getInt(i + 4).toLong() and 0xFFFFFFFFL
                val fileSize = buf.getInt(i + 8).toLong() and 0xFFFFFFFFL
                val attrs = data[i + 12].toInt()
                val nameLen = data[i + 13].toInt() and 0xFF
                // A truncated name skips this record, but its subtrees are still visited.
                if (i + 14 + nameLen <= data.size) {
                    val name = String(data, i + 14, nameLen, Charsets.ISO_8859_1)
                    val full = if (path.isEmpty()) name else "$path/$name"
                    // Bit 0x10 marks a subdirectory. Its start and size then give the child
                    // directory's sector and byte length.
                    if (attrs and 0x10 != 0) {
                        readDir(ch, partitionOffset, start, fileSize, full, out, depth + 1)
                    } else {
                        // With start = 5 the data sits at partition + 5 × 2048 = partition +
                        // 10240.
                        out += Entry(full, partitionOffset + start * SECTOR, fileSize)
                    }
                }
                // Right is pushed before left, so the left subtree is popped first and files come
                // out node, left, right.
                if (right > 0) stack.addLast(right)
                if (left > 0) stack.addLast(left)
            }
        }
    }
}
