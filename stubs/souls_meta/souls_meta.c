/*
 * souls_meta: a small replacement of the outside native library of the same name, written for
 * this project from its callers (data/SoulsMeta.kt, data/Achievements.kt) and the public
 * descriptions of the XEX2, XDBF and SPA file formats.
 *
 * Its one member reads the achievement table (the XDBF/SPA resource) of a game's XEX2 and returns
 * it as a JSON array [{"id","imageId","flags","label","desc","unachieved","score"}], with the strings
 * in the requested XDBF language, and writes each achievement image as <imageId>.png into the icon
 * folder. Only images stored plain or with basic (raw block) compression and no encryption are
 * read; anything else, or a file it cannot parse, gives NULL, as an absent library would.
 * All fields are big-endian and read byte by byte.
 */
#define _FILE_OFFSET_BITS 64
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>

#define XEX_OPT_RESOURCES 0x000002FFu
#define XEX_OPT_FILE_FORMAT 0x000003FFu
#define XEX_OPT_IMAGE_BASE 0x00010201u
#define SPA_METADATA 1
#define SPA_IMAGE 2
#define SPA_STRINGS 3
#define XACH 0x58414348u
#define XSTC 0x58535443u
#define LANG_ENGLISH 1u
#define MAX_BLOB (64u << 20)

static uint32_t be16(const uint8_t *p) { return (uint32_t)p[0] << 8 | p[1]; }
static uint32_t be32(const uint8_t *p) { return be16(p) << 16 | be16(p + 2); }
static uint64_t be64(const uint8_t *p) { return (uint64_t)be32(p) << 32 | be32(p + 4); }

static int read_into(FILE *f, uint64_t off, uint8_t *dst, size_t n) {
    return fseeko(f, (off_t)off, SEEK_SET) == 0 && fread(dst, 1, n, f) == n;
}

static uint8_t *read_at(FILE *f, uint64_t off, size_t n) {
    uint8_t *b = malloc(n ? n : 1);
    if (b && !read_into(f, off, b, n)) { free(b); b = NULL; }
    return b;
}

/* XEX2 header: magic, module flags, PE data offset, reserved, security info offset, count. */
typedef struct { FILE *f; uint8_t *h; uint32_t size, count; } xex;

static int opt_value(const xex *x, uint32_t key, uint32_t *value) {
    for (uint32_t i = 0; i < x->count; i++)
        if (be32(x->h + 24 + 8 * i) == key) { *value = be32(x->h + 28 + 8 * i); return 1; }
    return 0;
}

/* An optional header whose value is the offset of data led by its own size (key ends in 0xFF). */
static const uint8_t *opt_data(const xex *x, uint32_t key, uint32_t *size) {
    uint32_t off;
    if (!opt_value(x, key, &off) || off > x->size - 4) return NULL;
    *size = be32(x->h + off);
    return *size >= 4 && *size <= x->size - off ? x->h + off : NULL;
}

/* Reads n bytes at offset off of the PE image. Basic compression stores it as blocks of
 * data_size bytes in the file, each followed by zero_size zero bytes in the image. */
static uint8_t *read_image(const xex *x, const uint8_t *blocks, uint32_t nblocks, uint64_t off, size_t n) {
    if (!blocks) return read_at(x->f, (uint64_t)x->size + off, n);
    uint8_t *out = calloc(n ? n : 1, 1);
    uint64_t pe = 0, file = x->size, end = off + n;
    for (uint32_t i = 0; out && i < nblocks && pe < end; i++) {
        uint64_t data = be32(blocks + 8 * i), zeros = be32(blocks + 8 * i + 4);
        uint64_t a = pe > off ? pe : off, b = pe + data < end ? pe + data : end;
        if (a < b && !read_into(x->f, file + (a - pe), out + (a - off), (size_t)(b - a))) { free(out); out = NULL; }
        pe += data + zeros;
        file += data;
    }
    if (out && pe < end) { free(out); out = NULL; }
    return out;
}

/* XDBF: magic, version, entry table length, entry count, free table length, free count; entries
 * of namespace(2) id(8) offset(4) length(4); free entries of 8 bytes; then the data. */
typedef struct { const uint8_t *p; size_t n; uint32_t count; uint64_t data; } xdbf;

static int xdbf_open(xdbf *d, const uint8_t *p, size_t n) {
    if (n < 24 || memcmp(p, "XDBF", 4) != 0) return 0;
    d->p = p;
    d->n = n;
    d->count = be32(p + 12);
    d->data = 24 + (uint64_t)be32(p + 8) * 18 + (uint64_t)be32(p + 16) * 8;
    return d->count <= be32(p + 8) && d->data <= n;
}

static const uint8_t *xdbf_entry(const xdbf *d, uint32_t ns, uint64_t id, uint32_t *len) {
    for (uint32_t i = 0; i < d->count; i++) {
        const uint8_t *e = d->p + 24 + 18 * (size_t)i;
        if (be16(e) != ns || be64(e + 2) != id) continue;
        uint64_t off = d->data + be32(e + 10);
        *len = be32(e + 14);
        return off + *len <= d->n ? d->p + off : NULL;
    }
    return NULL;
}

/* XSTR table: magic, version, size, count(2), then strings of id(2) length(2) UTF-8 bytes. */
static const uint8_t *string_table(const xdbf *d, uint32_t lang, uint32_t *len) {
    const uint8_t *t = xdbf_entry(d, SPA_STRINGS, lang, len);
    return t && *len >= 14 && memcmp(t, "XSTR", 4) == 0 ? t : NULL;
}

static const uint8_t *find_string(const uint8_t *t, uint32_t len, uint32_t id, uint32_t *slen) {
    uint32_t count = t ? be16(t + 12) : 0, pos = 14;
    for (uint32_t i = 0; i < count && pos + 4 <= len; i++) {
        uint32_t l = be16(t + pos + 2);
        if (pos + 4 + l > len) break;
        if (be16(t + pos) == id) { *slen = l; return t + pos + 4; }
        pos += 4 + l;
    }
    return NULL;
}

typedef struct { char *p; size_t n, cap; int failed; } buf;

static void put(buf *b, const char *s, size_t n) {
    if (b->failed) return;
    if (b->n + n + 1 > b->cap) {
        size_t cap = (b->n + n + 1) * 2;
        char *p = realloc(b->p, cap);
        if (!p) { b->failed = 1; return; }
        b->p = p;
        b->cap = cap;
    }
    memcpy(b->p + b->n, s, n);
    b->n += n;
    b->p[b->n] = 0;
}

static void putf(buf *b, const char *fmt, unsigned long v) {
    char s[32];
    put(b, s, (size_t)snprintf(s, sizeof s, fmt, v));
}

/* A JSON string. Non-ASCII text is decoded from UTF-8 and written as \u escapes (surrogate pairs
 * above U+FFFF, U+FFFD for broken bytes), so the result is plain ASCII for NewStringUTF. */
static void put_string(buf *b, const uint8_t *s, uint32_t n) {
    put(b, "\"", 1);
    for (uint32_t i = 0; i < n; i++) {
        uint32_t c = s[i], len = c >= 0xF8 ? 1 : c >= 0xF0 ? 4 : c >= 0xE0 ? 3 : c >= 0xC0 ? 2 : 1;
        if (c == '"' || c == '\\') { put(b, "\\", 1); put(b, (const char *)s + i, 1); continue; }
        if (c >= 0x20 && c < 0x80) { put(b, (const char *)s + i, 1); continue; }
        if (c >= 0x80) {
            uint32_t cp = c & (0x7F >> len), k = 1;
            for (; len > 1 && k < len && i + k < n && (s[i + k] & 0xC0) == 0x80; k++) cp = cp << 6 | (s[i + k] & 0x3F);
            if (len == 1 || k < len || cp > 0x10FFFF) cp = 0xFFFD;
            else i += len - 1;
            c = cp;
        }
        if (c >= 0x10000) {
            putf(b, "\\u%04lx", 0xD800 + ((c - 0x10000) >> 10));
            c = 0xDC00 + (c & 0x3FF);
        }
        putf(b, "\\u%04lx", c);
    }
    put(b, "\"", 1);
}

static void put_text(buf *b, const char *key, const uint8_t *table, uint32_t len, uint32_t id) {
    uint32_t n;
    const uint8_t *s = find_string(table, len, id, &n);
    if (!s) return; /* left out: the caller shows its own placeholder */
    put(b, ",\"", 2);
    put(b, key, strlen(key));
    put(b, "\":", 2);
    put_string(b, s, n);
}

static void write_icon(const xdbf *d, const char *dir, uint32_t image_id) {
    uint32_t len;
    const uint8_t *png = xdbf_entry(d, SPA_IMAGE, image_id, &len);
    char path[4096];
    if (!png || (size_t)snprintf(path, sizeof path, "%s/%u.png", dir, (unsigned)image_id) >= sizeof path) return;
    FILE *f = fopen(path, "wb");
    if (!f) return;
    fwrite(png, 1, len, f);
    fclose(f);
}

/* XACH: magic, version, size, count(2), then records of 0x24 bytes: id(2), label string(2),
 * description string(2), unachieved string(2), image id(4), gamerscore(2), pad(2), flags(4),
 * 16 unused bytes. */
static char *catalogue_json(const xdbf *d, uint32_t lang, const char *icon_dir) {
    uint32_t len, tlen = 0, langs[3] = { lang, LANG_ENGLISH, LANG_ENGLISH };
    const uint8_t *ach = xdbf_entry(d, SPA_METADATA, XACH, &len), *table = NULL;
    if (!ach || len < 14 || memcmp(ach, "XACH", 4) != 0 || 14 + 36 * (uint64_t)be16(ach + 12) > len) return NULL;
    /* A missing language falls back to the title's default language (XSTC), then English. */
    const uint8_t *stc = xdbf_entry(d, SPA_METADATA, XSTC, &tlen);
    if (stc && tlen >= 16 && memcmp(stc, "XSTC", 4) == 0) langs[1] = be32(stc + 12);
    for (int i = 0; i < 3 && !table; i++) table = string_table(d, langs[i], &tlen);

    buf b = { 0 };
    put(&b, "[", 1);
    for (uint32_t i = 0, count = be16(ach + 12); i < count; i++) {
        const uint8_t *r = ach + 14 + 36 * (size_t)i;
        uint32_t image_id = be32(r + 8);
        putf(&b, i ? ",{\"id\":%lu" : "{\"id\":%lu", be16(r));
        putf(&b, ",\"imageId\":%lu", image_id);
        putf(&b, ",\"flags\":%lu", be32(r + 16));
        put_text(&b, "label", table, tlen, be16(r + 2));
        put_text(&b, "desc", table, tlen, be16(r + 4));
        put_text(&b, "unachieved", table, tlen, be16(r + 6));
        putf(&b, ",\"score\":%lu}", be16(r + 12));
        if (icon_dir) write_icon(d, icon_dir, image_id);
    }
    put(&b, "]", 1);
    if (b.failed) { free(b.p); return NULL; }
    return b.p;
}

static char *read_achievements(const char *path, uint32_t lang, const char *icon_dir) {
    xex x = { fopen(path, "rb"), NULL, 0, 0 };
    uint8_t top[24];
    uint32_t base, sec, ffsize = 0, rsize = 0;
    const uint8_t *ff, *ri, *blocks = NULL;
    char *json = NULL;
    if (!x.f) return NULL;
    if (!read_into(x.f, 0, top, 24) || memcmp(top, "XEX2", 4) != 0) goto done;
    x.size = be32(top + 8);
    sec = be32(top + 16);
    x.count = be32(top + 20);
    if (x.size < 24 || x.size > MAX_BLOB || x.count > (x.size - 24) / 8) goto done;
    if (!(x.h = read_at(x.f, 0, x.size))) goto done;

    if (!opt_value(&x, XEX_OPT_IMAGE_BASE, &base)) {
        if ((uint64_t)sec + 0x114 > x.size) goto done;
        base = be32(x.h + sec + 0x110); /* the security info's load address */
    }
    /* File format info: size, encryption type(2), compression type(2), then basic blocks. */
    ff = opt_data(&x, XEX_OPT_FILE_FORMAT, &ffsize);
    if (!ff || ffsize < 8 || be16(ff + 4) != 0 || be16(ff + 6) > 1) goto done;
    if (be16(ff + 6) == 1) blocks = ff + 8;
    /* Resource info: size, then entries of name[8], address(4), size(4); the XDBF one is used. */
    ri = opt_data(&x, XEX_OPT_RESOURCES, &rsize);
    for (uint32_t i = 0; ri && !json && i < (rsize - 4) / 16; i++) {
        const uint8_t *e = ri + 4 + 16 * i;
        uint32_t addr = be32(e + 8), size = be32(e + 12);
        uint8_t *res;
        xdbf d;
        if (addr < base || size > MAX_BLOB) continue;
        res = read_image(&x, blocks, (ffsize - 8) / 8, addr - base, size);
        if (res && xdbf_open(&d, res, size)) json = catalogue_json(&d, lang, icon_dir);
        free(res);
    }
done:
    free(x.h);
    fclose(x.f);
    return json;
}

JNIEXPORT jstring JNICALL
Java_com_calrelix_bonfire_data_SoulsMeta_nativeReadAchievements(JNIEnv *env, jclass cls, jstring path, jint langId, jstring iconDir) {
    (void)cls;
    const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
    const char *dir = iconDir ? (*env)->GetStringUTFChars(env, iconDir, NULL) : NULL;
    char *json = p && (!iconDir || dir) ? read_achievements(p, (uint32_t)langId, dir) : NULL;
    jstring out = json ? (*env)->NewStringUTF(env, json) : NULL;
    free(json);
    if (p) (*env)->ReleaseStringUTFChars(env, path, p);
    if (dir) (*env)->ReleaseStringUTFChars(env, iconDir, dir);
    return out;
}
