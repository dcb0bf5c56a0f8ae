/*
 * MediaPlayer: jukeBox's native library. It holds the one play queue of the process and works
 * on the process's own directory and environment. Standard C and POSIX only.
 *
 * JNI binds each native to the class that declares it, so every declaring class has its own
 * exported functions below; the logic stands once, in the helpers.
 */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define PWD_KEY "JUKEBOX_PWD"

/* ---- the play queue ---- */

struct entry {
    char *path;
    int id;
    struct entry *next;
};

static struct entry *head, *tail;
static int length;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int queue_add(JNIEnv *env, jstring path, jint id)
{
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    struct entry *e = malloc(sizeof *e);
    int n;

    e->path = strdup(p);
    e->id = id;
    e->next = NULL;
    (*env)->ReleaseStringUTFChars(env, path, p);

    pthread_mutex_lock(&lock);
    if (tail)
        tail->next = e;
    else
        head = e;
    tail = e;
    n = ++length;
    pthread_mutex_unlock(&lock);
    return n;
}

static jint queue_empty(void)
{
    return head == NULL;
}

/* The head's or the tail's path as a Java string, or null when the queue is empty. */
static jstring queue_path(JNIEnv *env, int at_tail)
{
    jstring s = NULL;

    pthread_mutex_lock(&lock);
    if (head)
        s = (*env)->NewStringUTF(env, at_tail ? tail->path : head->path);
    pthread_mutex_unlock(&lock);
    return s;
}

static jint queue_print_head(void)
{
    int r = -1;

    pthread_mutex_lock(&lock);
    if (head) {
        fprintf(stderr, "MediaPlayer: head %s\n", head->path);
        r = 0;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

/* Drops the head: 0 when another entry is now at the head, -1 when the queue is now empty. */
static jint queue_drop(void)
{
    struct entry *e;
    int r;

    pthread_mutex_lock(&lock);
    e = head;
    if (e) {
        head = e->next;
        if (!head)
            tail = NULL;
        length--;
        free(e->path);
        free(e);
    }
    r = head ? 0 : -1;
    pthread_mutex_unlock(&lock);
    return r;
}

static jint queue_print(void)
{
    struct entry *e;
    int n = 0;

    pthread_mutex_lock(&lock);
    for (e = head; e; e = e->next)
        fprintf(stderr, "MediaPlayer: %d %s (%d)\n", n++, e->path, e->id);
    pthread_mutex_unlock(&lock);
    return n;
}

/* ---- directories and the environment ---- */

/* The current directory, ending in '/', into buf; NULL on failure. */
static char *cwd_slash(char *buf, size_t size)
{
    size_t n;

    if (!getcwd(buf, size - 1))
        return NULL;
    n = strlen(buf);
    if (n == 0 || buf[n - 1] != '/') {
        buf[n] = '/';
        buf[n + 1] = '\0';
    }
    return buf;
}

/* Environment variable key, or the current directory when key is null. */
static jstring env_dir(JNIEnv *env, jstring key)
{
    char buf[PATH_MAX + 1];
    const char *k, *v;

    if (key == NULL) {
        v = cwd_slash(buf, sizeof buf);
        return v ? (*env)->NewStringUTF(env, v) : NULL;
    }
    k = (*env)->GetStringUTFChars(env, key, NULL);
    v = getenv(k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return v ? (*env)->NewStringUTF(env, v) : NULL;
}

/* Changes directory and sets JUKEBOX_PWD to the new one: 0, or -1 with nothing changed. */
static jint change_dir(JNIEnv *env, jstring path)
{
    char buf[PATH_MAX + 1];
    const char *p;
    int r;

    if (path == NULL)
        return -1;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    r = chdir(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (r != 0 || !cwd_slash(buf, sizeof buf))
        return -1;
    setenv(PWD_KEY, buf, 1);
    return 0;
}

static jint remove_env(JNIEnv *env, jstring key)
{
    const char *k;

    if (key == NULL)
        return 0;
    k = (*env)->GetStringUTFChars(env, key, NULL);
    unsetenv(k);
    (*env)->ReleaseStringUTFChars(env, key, k);
    return 0;
}

static int by_name(const void *a, const void *b)
{
    return strcmp(*(char *const *)a, *(char *const *)b);
}

/* The subdirectories of path as full paths, ".." included and "." left out, sorted by name;
 * null when path cannot be opened. */
static jobjectArray list_dirs(JNIEnv *env, jstring path)
{
    const char *p;
    DIR *d;
    struct dirent *de;
    struct stat st;
    char **names = NULL;
    size_t count = 0, cap = 0, i, plen;
    jobjectArray result = NULL;
    char *full;
    int slash;

    if (path == NULL)
        return NULL;
    p = (*env)->GetStringUTFChars(env, path, NULL);
    d = opendir(p);
    if (d) {
        plen = strlen(p);
        slash = plen > 0 && p[plen - 1] == '/';
        while ((de = readdir(d)) != NULL) {
            if (strcmp(de->d_name, ".") == 0)
                continue;
            full = malloc(plen + strlen(de->d_name) + 2);
            sprintf(full, "%s%s%s", p, slash ? "" : "/", de->d_name);
            if (stat(full, &st) != 0 || !S_ISDIR(st.st_mode)) {
                free(full);
                continue;
            }
            if (count == cap) {
                cap = cap ? cap * 2 : 16;
                names = realloc(names, cap * sizeof *names);
            }
            names[count++] = full;
        }
        closedir(d);
        qsort(names, count, sizeof *names, by_name);
        result = (*env)->NewObjectArray(env, (jsize)count,
                                        (*env)->FindClass(env, "java/lang/String"), NULL);
        for (i = 0; i < count; i++) {
            jstring s = (*env)->NewStringUTF(env, names[i]);
            (*env)->SetObjectArrayElement(env, result, (jsize)i, s);
            (*env)->DeleteLocalRef(env, s);
            free(names[i]);
        }
        free(names);
    }
    (*env)->ReleaseStringUTFChars(env, path, p);
    return result;
}

static jint note_pid(void)
{
    char buf[PATH_MAX + 1];

    fprintf(stderr, "MediaPlayer: pid %d in %s\n", (int)getpid(),
            cwd_slash(buf, sizeof buf) ? buf : "?");
    return 0;
}

/* Busy share of all CPUs since boot, in percent, from the first line of /proc/stat. */
static jint cpu_usage(void)
{
    unsigned long long v[8] = {0}, total = 0;
    FILE *f = fopen("/proc/stat", "r");
    int i;

    if (!f)
        return -1;
    i = fscanf(f, "cpu %llu %llu %llu %llu %llu %llu %llu %llu",
               &v[0], &v[1], &v[2], &v[3], &v[4], &v[5], &v[6], &v[7]);
    fclose(f);
    if (i < 4)
        return -1;
    for (i = 0; i < 8; i++)
        total += v[i];
    /* idle and iowait are the time not busy */
    return total ? (jint)(100 * (total - v[3] - v[4]) / total) : 0;
}

/* Used memory in percent, from MemTotal and MemAvailable in /proc/meminfo. */
static jint mem_usage(void)
{
    char line[128];
    unsigned long long total = 0, avail = 0;
    FILE *f = fopen("/proc/meminfo", "r");

    if (!f)
        return -1;
    while (fgets(line, sizeof line, f)) {
        sscanf(line, "MemTotal: %llu", &total);
        sscanf(line, "MemAvailable: %llu", &avail);
    }
    fclose(f);
    return total ? (jint)(100 * (total - avail) / total) : -1;
}

/* ---- the exported functions, one set a declaring class ---- */

#define FN(type, cls, name) JNIEXPORT type JNICALL Java_com_wellabex_jukeBox_##cls##_##name

/* MainActivity, MainActivity_O ("_1O" in JNI names) and TvActivity: static */
#define DIR_FUNCTIONS(cls) \
    FN(jstring, cls, dir)(JNIEnv *env, jclass c, jstring key) { return env_dir(env, key); } \
    FN(jint, cls, cdir)(JNIEnv *env, jclass c, jstring path) { return change_dir(env, path); } \
    FN(jint, cls, renv)(JNIEnv *env, jclass c, jstring key) { return remove_env(env, key); } \
    FN(jobjectArray, cls, ldir)(JNIEnv *env, jclass c, jstring path) { return list_dirs(env, path); }

DIR_FUNCTIONS(MainActivity)
DIR_FUNCTIONS(MainActivity_1O)
DIR_FUNCTIONS(TvActivity)

FN(jint, MainActivity, note)(JNIEnv *env, jclass c) { return note_pid(); }
FN(jint, MainActivity, cpuUsage)(JNIEnv *env, jclass c) { return cpu_usage(); }
FN(jint, MainActivity, memUsage)(JNIEnv *env, jclass c) { return mem_usage(); }
FN(jstring, MainActivity, getTail)(JNIEnv *env, jclass c) { return queue_path(env, 1); }
FN(jint, TvActivity, note)(JNIEnv *env, jclass c) { return note_pid(); }
FN(jint, TvActivity, cpuUsage)(JNIEnv *env, jclass c) { return cpu_usage(); }
FN(jint, TvActivity, memUsage)(JNIEnv *env, jclass c) { return mem_usage(); }

/* Select2: static */
FN(jint, Select2, Queue)(JNIEnv *env, jclass c, jstring path, jint id) { return queue_add(env, path, id); }
FN(jint, Select2, isEmpty)(JNIEnv *env, jclass c) { return queue_empty(); }
FN(jint, Select2, Filename)(JNIEnv *env, jclass c) { return queue_print_head(); }

/* TvSelect2, TvSecond and FileExplorer: instance methods */
FN(jint, TvSelect2, Queue)(JNIEnv *env, jobject o, jstring path, jint id) { return queue_add(env, path, id); }
FN(jint, TvSelect2, isEmpty)(JNIEnv *env, jobject o) { return queue_empty(); }
FN(jint, TvSelect2, printQueue)(JNIEnv *env, jobject o) { return queue_print(); }

FN(jstring, TvSecond, getFilename)(JNIEnv *env, jobject o) { return queue_path(env, 0); }
FN(jint, TvSecond, isEmpty)(JNIEnv *env, jobject o) { return queue_empty(); }
FN(jint, TvSecond, deQueue)(JNIEnv *env, jobject o) { return queue_drop(); }
FN(jint, TvSecond, printQueue)(JNIEnv *env, jobject o) { return queue_print(); }

FN(jstring, FileExplorer, dir)(JNIEnv *env, jobject o) { return env_dir(env, NULL); }
FN(jobjectArray, FileExplorer, ldir)(JNIEnv *env, jobject o, jstring path) { return list_dirs(env, path); }
