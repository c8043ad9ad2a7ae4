/*
 * JNI side of com.brivolix.bangbangshizi.TraceRoute: runs the command it is given (the system's
 * traceroute with its arguments) and returns its exit status, or -1 when it cannot run.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_brivolix_bangbangshizi_TraceRoute_execute(JNIEnv *env, jobject self, jobjectArray command) {
    jsize count = (*env)->GetArrayLength(env, command);
    if (count < 1) {
        return -1;
    }
    char **argv = calloc(count + 1, sizeof(char *));
    for (jsize i = 0; i < count; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, command, i);
        const char *chars = (*env)->GetStringUTFChars(env, arg, NULL);
        argv[i] = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, arg, chars);
    }
    int status = -1;
    pid_t pid = fork();
    if (pid == 0) {
        execvp(argv[0], argv);
        _exit(127);
    }
    if (pid > 0 && waitpid(pid, &status, 0) == pid) {
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    } else {
        status = -1;
    }
    for (jsize i = 0; i < count; i++) {
        free(argv[i]);
    }
    free(argv);
    return status;
}
