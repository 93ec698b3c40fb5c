/*
 * Stand-in for the HP-UX Software Distributor (SD) native library behind LegacyHpuxRegistryServiceImpl and LegacyHpuxSoftObj.
 * Instead of the SD installed-products database it reads a plain catalog file, named by the system property hpux.sd.catalog:
 *
 *   object UID(major=1,minor=0)      a software object and its key, in LegacyHpuxSoftObj.makeKeyString's form
 *   name=value                        one of its attributes; ismp_parents, ismp_required, ismp_compat_vers and ismp_sources repeat
 *
 * Keys (parents, prerequisites) are written in the same form, compatible versions as "(major=1,minor=2)".
 * finalizeRegistry writes the catalog back with the changes made through the setters.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libhpuxsd.so hpuxsd.c
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

typedef struct { char *name; char *value; } attr_t;
typedef struct { char *key; attr_t *attrs; int count; } object_t;
typedef struct { char *path; object_t **objects; int count; } registry_t;

#define REG_CLASS "com/installshield/wizard/platform/legacyhpux/service/registry/LegacyHpuxRegistryServiceImpl"
#define OBJ_CLASS "com/installshield/wizard/platform/legacyhpux/service/registry/LegacyHpuxSoftObj"
#define KEY_CLASS "com/installshield/product/SoftwareObjectKey"
#define VER_CLASS "com/installshield/product/SoftwareVersion"

static void fail(JNIEnv *env, const char *message)
{
    jclass c = (*env)->FindClass(env, "com/installshield/wizard/service/ServiceException");
    if (c != NULL) (*env)->ThrowNew(env, c, message);
}

static object_t *self(JNIEnv *env, jobject obj)
{
    jclass c = (*env)->GetObjectClass(env, obj);
    return (object_t *)(intptr_t)(*env)->GetLongField(env, obj, (*env)->GetFieldID(env, c, "hpuxSOp", "J"));
}

static char *utf(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;
    if (s == NULL) return strdup("");
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void add_attr(object_t *o, const char *name, const char *value)
{
    o->attrs = realloc(o->attrs, (o->count + 1) * sizeof(attr_t));
    o->attrs[o->count].name = strdup(name);
    o->attrs[o->count].value = strdup(value);
    o->count++;
}

/* The index in o->attrs of the nth value of the attribute, or -1. */
static int find_attr(object_t *o, const char *name, int nth)
{
    int i;
    for (i = 0; i < o->count; i++)
        if (strcmp(o->attrs[i].name, name) == 0 && nth-- == 0) return i;
    return -1;
}

static void remove_at(object_t *o, int i)
{
    free(o->attrs[i].name);
    free(o->attrs[i].value);
    memmove(o->attrs + i, o->attrs + i + 1, (o->count - i - 1) * sizeof(attr_t));
    o->count--;
}

static void set_attr(object_t *o, const char *name, int nth, const char *value)
{
    int i = find_attr(o, name, nth);
    if (i < 0) { add_attr(o, name, value); return; }
    free(o->attrs[i].value);
    o->attrs[i].value = strdup(value);
}

/* The field of a "(major=1,minor=2)" list, or "" (the caller frees it). */
static char *field(const char *text, const char *name)
{
    const char *p = strchr(text, '(');
    size_t n = strlen(name);
    while (p != NULL) {
        p++;
        if (strncmp(p, name, n) == 0 && p[n] == '=') {
            const char *end = p + n + 1 + strcspn(p + n + 1, ",)");
            char *v = malloc(end - (p + n + 1) + 1);
            memcpy(v, p + n + 1, end - (p + n + 1));
            v[end - (p + n + 1)] = 0;
            return v;
        }
        p = strchr(p, ',');
    }
    return strdup("");
}

static jobject make_version(JNIEnv *env, const char *text)
{
    const char *names[] = {"major", "minor", "maint", "update", "format"};
    jstring parts[5];
    int i;
    jclass c = (*env)->FindClass(env, VER_CLASS);
    jmethodID init = (*env)->GetMethodID(env, c, "<init>",
        "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    for (i = 0; i < 5; i++) {
        char *v = field(text, names[i]);
        parts[i] = (*env)->NewStringUTF(env, v);
        free(v);
    }
    return (*env)->NewObject(env, c, init, parts[0], parts[1], parts[2], parts[3], parts[4]);
}

static jobject make_key(JNIEnv *env, const char *text)
{
    jclass c = (*env)->FindClass(env, KEY_CLASS);
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;L" VER_CLASS ";I)V");
    size_t n = strcspn(text, "(");
    char *uid = malloc(n + 1), *instance = field(text, "instan");
    jobject key;
    memcpy(uid, text, n);
    uid[n] = 0;
    key = (*env)->NewObject(env, c, init, (*env)->NewStringUTF(env, uid), make_version(env, text), atoi(instance));
    free(uid);
    free(instance);
    return key;
}

/* The key in catalog form, made by LegacyHpuxSoftObj.makeKeyString (the caller frees it). */
static char *key_text(JNIEnv *env, jobject key)
{
    jclass c = (*env)->FindClass(env, OBJ_CLASS);
    jmethodID m = (*env)->GetStaticMethodID(env, c, "makeKeyString", "(L" KEY_CLASS ";)Ljava/lang/String;");
    return utf(env, (jstring)(*env)->CallStaticObjectMethod(env, c, m, key));
}

static char *version_text(JNIEnv *env, jobject version)
{
    const char *getters[] = {"getMajor", "getMinor", "getMaintenance", "getUpdate", "getFormatted"};
    const char *names[] = {"major", "minor", "maint", "update", "format"};
    char buffer[1024] = "";
    jclass c = (*env)->GetObjectClass(env, version);
    int i, first = 1;
    for (i = 0; i < 5; i++) {
        jmethodID m = (*env)->GetMethodID(env, c, getters[i], "()Ljava/lang/String;");
        char *v = utf(env, (jstring)(*env)->CallObjectMethod(env, version, m));
        if (*v) {
            snprintf(buffer + strlen(buffer), sizeof(buffer) - strlen(buffer), "%s%s=%s", first ? "(" : ",", names[i], v);
            first = 0;
        }
        free(v);
    }
    if (!first) strncat(buffer, ")", sizeof(buffer) - strlen(buffer) - 1);
    return strdup(buffer);
}

static registry_t *registry(JNIEnv *env)
{
    jclass c = (*env)->FindClass(env, REG_CLASS);
    return (registry_t *)(intptr_t)(*env)->GetStaticLongField(env, c, (*env)->GetStaticFieldID(env, c, "socp", "J"));
}

/* ---- LegacyHpuxRegistryServiceImpl ---- */

JNIEXPORT void JNICALL Java_com_installshield_wizard_platform_legacyhpux_service_registry_LegacyHpuxRegistryServiceImpl_initializeRegistry
  (JNIEnv *env, jobject this)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring property = (jstring)(*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "hpux.sd.catalog"));
    jclass c = (*env)->FindClass(env, REG_CLASS);
    char line[4096];
    registry_t *reg;
    object_t *current = NULL;
    FILE *in;
    if (property == NULL) { fail(env, "hpux.sd.catalog is not set"); return; }
    reg = calloc(1, sizeof(registry_t));
    reg->path = utf(env, property);
    in = fopen(reg->path, "r");
    if (in == NULL) { fail(env, "Unable to open the SD catalog"); free(reg->path); free(reg); return; }
    while (fgets(line, sizeof(line), in) != NULL) {
        char *eq;
        line[strcspn(line, "\r\n")] = 0;
        if (strncmp(line, "object ", 7) == 0) {
            current = calloc(1, sizeof(object_t));
            current->key = strdup(line + 7);
            reg->objects = realloc(reg->objects, (reg->count + 1) * sizeof(object_t *));
            reg->objects[reg->count++] = current;
        } else if (current != NULL && line[0] != '#' && (eq = strchr(line, '=')) != NULL) {
            *eq = 0;
            add_attr(current, line, eq + 1);
        }
    }
    fclose(in);
    (*env)->SetStaticLongField(env, c, (*env)->GetStaticFieldID(env, c, "socp", "J"), (jlong)(intptr_t)reg);
}

JNIEXPORT void JNICALL Java_com_installshield_wizard_platform_legacyhpux_service_registry_LegacyHpuxRegistryServiceImpl_finalizeRegistry
  (JNIEnv *env, jobject this)
{
    registry_t *reg = registry(env);
    jclass c = (*env)->FindClass(env, REG_CLASS);
    FILE *out;
    int i, j;
    if (reg == NULL) return;
    out = fopen(reg->path, "w");
    if (out == NULL) { fail(env, "Unable to write the SD catalog"); return; }
    for (i = 0; i < reg->count; i++) {
        fprintf(out, "object %s\n", reg->objects[i]->key);
        for (j = 0; j < reg->objects[i]->count; j++)
            fprintf(out, "%s=%s\n", reg->objects[i]->attrs[j].name, reg->objects[i]->attrs[j].value);
    }
    fclose(out);
    (*env)->SetStaticLongField(env, c, (*env)->GetStaticFieldID(env, c, "socp", "J"), 0);
}

static int same_uid(const char *key, const char *uid)
{
    size_t n = strcspn(key, "(");
    return strlen(uid) == n && strncmp(key, uid, n) == 0;
}

JNIEXPORT jobjectArray JNICALL Java_com_installshield_wizard_platform_legacyhpux_service_registry_LegacyHpuxRegistryServiceImpl_getAllSoftwareObjectUIDs
  (JNIEnv *env, jobject this)
{
    registry_t *reg = registry(env);
    jobjectArray result;
    int i, j, n = 0;
    if (reg == NULL) { fail(env, "The registry is not initialized"); return NULL; }
    result = (*env)->NewObjectArray(env, reg->count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; i < reg->count; i++) {
        size_t len = strcspn(reg->objects[i]->key, "(");
        char *uid = malloc(len + 1);
        int seen = 0;
        memcpy(uid, reg->objects[i]->key, len);
        uid[len] = 0;
        for (j = 0; j < i; j++) seen |= same_uid(reg->objects[j]->key, uid);
        if (!seen) (*env)->SetObjectArrayElement(env, result, n++, (*env)->NewStringUTF(env, uid));
        free(uid);
    }
    if (n < reg->count) {
        jobjectArray trimmed = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
        for (i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, trimmed, i, (*env)->GetObjectArrayElement(env, result, i));
        result = trimmed;
    }
    return result;
}

JNIEXPORT jobjectArray JNICALL Java_com_installshield_wizard_platform_legacyhpux_service_registry_LegacyHpuxRegistryServiceImpl_getHpuxSoftObjs
  (JNIEnv *env, jobject this, jstring uid)
{
    registry_t *reg = registry(env);
    jclass c = (*env)->FindClass(env, OBJ_CLASS);
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "(J)V");
    char *wanted = utf(env, uid);
    jobjectArray result;
    int i, n = 0;
    if (reg == NULL) { free(wanted); fail(env, "The registry is not initialized"); return NULL; }
    for (i = 0; i < reg->count; i++) n += same_uid(reg->objects[i]->key, wanted);
    result = (*env)->NewObjectArray(env, n, c, NULL);
    for (i = 0, n = 0; i < reg->count; i++)
        if (same_uid(reg->objects[i]->key, wanted))
            (*env)->SetObjectArrayElement(env, result, n++, (*env)->NewObject(env, c, init, (jlong)(intptr_t)reg->objects[i]));
    free(wanted);
    return result;
}

/* ---- LegacyHpuxSoftObj ---- */

#define OBJ(name) Java_com_installshield_wizard_platform_legacyhpux_service_registry_LegacyHpuxSoftObj_##name

JNIEXPORT void JNICALL OBJ(addStringAttrib)(JNIEnv *env, jobject this, jstring key, jstring value)
{
    char *k = utf(env, key), *v = utf(env, value);
    add_attr(self(env, this), k, v);
    free(k); free(v);
}

JNIEXPORT jint JNICALL OBJ(getNumValues)(JNIEnv *env, jobject this, jstring key)
{
    char *k = utf(env, key);
    int n = 0;
    while (find_attr(self(env, this), k, n) >= 0) n++;
    free(k);
    return n;
}

static const char *get_value(JNIEnv *env, jobject this, jstring key, int nth)
{
    object_t *o = self(env, this);
    char *k = utf(env, key);
    int i = find_attr(o, k, nth);
    free(k);
    return i < 0 ? NULL : o->attrs[i].value;
}

JNIEXPORT jstring JNICALL OBJ(getStringAttrib)(JNIEnv *env, jobject this, jstring key)
{
    const char *v = get_value(env, this, key, 0);
    return v == NULL ? NULL : (*env)->NewStringUTF(env, v);
}

JNIEXPORT jboolean JNICALL OBJ(getBoolAttrib)(JNIEnv *env, jobject this, jstring key)
{
    const char *v = get_value(env, this, key, 0);
    return v != NULL && (strcmp(v, "true") == 0 || strcmp(v, "1") == 0 || strcmp(v, "yes") == 0);
}

JNIEXPORT jint JNICALL OBJ(getIntAttrib)(JNIEnv *env, jobject this, jstring key)
{
    const char *v = get_value(env, this, key, 0);
    return v == NULL ? 0 : atoi(v);
}

JNIEXPORT void JNICALL OBJ(removeStringAttrib)(JNIEnv *env, jobject this, jstring key)
{
    object_t *o = self(env, this);
    char *k = utf(env, key);
    int i;
    while ((i = find_attr(o, k, 0)) >= 0) remove_at(o, i);
    free(k);
}

JNIEXPORT void JNICALL OBJ(setStringAttrib)(JNIEnv *env, jobject this, jstring key, jstring value)
{
    char *k = utf(env, key), *v = utf(env, value);
    set_attr(self(env, this), k, 0, v);
    free(k); free(v);
}

JNIEXPORT void JNICALL OBJ(setBoolAttrib)(JNIEnv *env, jobject this, jstring key, jboolean value)
{
    char *k = utf(env, key);
    set_attr(self(env, this), k, 0, value ? "true" : "false");
    free(k);
}

JNIEXPORT void JNICALL OBJ(setIntAttrib)(JNIEnv *env, jobject this, jstring key, jint value)
{
    char *k = utf(env, key), v[16];
    snprintf(v, sizeof(v), "%d", (int)value);
    set_attr(self(env, this), k, 0, v);
    free(k);
}

static jobject get_key_value(JNIEnv *env, jobject this, const char *name, int which)
{
    object_t *o = self(env, this);
    int i = find_attr(o, name, which);
    if (i < 0) { fail(env, "No such value"); return NULL; }
    return make_key(env, o->attrs[i].value);
}

static void set_key_value(JNIEnv *env, jobject this, const char *name, int which, jobject key)
{
    object_t *o = self(env, this);
    char *text;
    if (find_attr(o, name, which) < 0) { fail(env, "No such value"); return; }
    text = key_text(env, key);
    set_attr(o, name, which, text);
    free(text);
}

JNIEXPORT void JNICALL OBJ(addParent)(JNIEnv *env, jobject this, jobject parent)
{
    char *text = key_text(env, parent);
    add_attr(self(env, this), "ismp_parents", text);
    free(text);
}

JNIEXPORT void JNICALL OBJ(removeParent)(JNIEnv *env, jobject this, jint which)
{
    object_t *o = self(env, this);
    int i = find_attr(o, "ismp_parents", which);
    if (i < 0) { fail(env, "No such parent"); return; }
    remove_at(o, i);
}

JNIEXPORT void JNICALL OBJ(updateParent)(JNIEnv *env, jobject this, jint which, jobject parent)
{
    set_key_value(env, this, "ismp_parents", which, parent);
}

JNIEXPORT jobject JNICALL OBJ(getParent)(JNIEnv *env, jobject this, jint which)
{
    return get_key_value(env, this, "ismp_parents", which);
}

JNIEXPORT jobject JNICALL OBJ(getRequired)(JNIEnv *env, jobject this, jint which)
{
    return get_key_value(env, this, "ismp_required", which);
}

JNIEXPORT void JNICALL OBJ(updatePrereq)(JNIEnv *env, jobject this, jint which, jobject prereq)
{
    set_key_value(env, this, "ismp_required", which, prereq);
}

JNIEXPORT void JNICALL OBJ(addCompatVersion)(JNIEnv *env, jobject this, jobject version)
{
    char *text = version_text(env, version);
    add_attr(self(env, this), "ismp_compat_vers", text);
    free(text);
}

JNIEXPORT jobject JNICALL OBJ(getCompatVersion)(JNIEnv *env, jobject this, jint which)
{
    object_t *o = self(env, this);
    int i = find_attr(o, "ismp_compat_vers", which);
    if (i < 0) { fail(env, "No such version"); return NULL; }
    return make_version(env, o->attrs[i].value);
}

JNIEXPORT jobject JNICALL OBJ(getKey)(JNIEnv *env, jobject this)
{
    return make_key(env, self(env, this)->key);
}

JNIEXPORT void JNICALL OBJ(setKey)(JNIEnv *env, jobject this, jobject key)
{
    object_t *o = self(env, this);
    free(o->key);
    o->key = key_text(env, key);
}

JNIEXPORT jobjectArray JNICALL OBJ(getSources)(JNIEnv *env, jobject this)
{
    object_t *o = self(env, this);
    int i, n = 0;
    jobjectArray result;
    while (find_attr(o, "ismp_sources", n) >= 0) n++;
    result = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, o->attrs[find_attr(o, "ismp_sources", i)].value));
    return result;
}
