/*
 * JNI library rdpclient: the native methods of ca.belrono.remoterlib.RdpConnection, handing the
 * RDP protocol to FreeRDP 2. The screen is drawn by FreeRDP's software GDI in 32-bit BGRA, which
 * as ints is Android's ARGB_8888, and copied into the int[] of the Java session.
 */
#include <jni.h>
#include <string.h>

#include <freerdp/freerdp.h>
#include <freerdp/addin.h>
#include <freerdp/gdi/gdi.h>
#include <freerdp/graphics.h>
#include <freerdp/codec/color.h>
#include <freerdp/client/cmdline.h>
#include <freerdp/client/channels.h>

/* The FreeRDP context of one connection; its address is the Java handle. */
typedef struct
{
    rdpContext context;
    jobject connection; /* global reference to the RdpConnection */
    jmethodID authenticate, verifyCertificate, getBuffer, updateRegion, createBitmap, setPointer;
    jfieldID username, domain, password;
    int width, height;  /* size of the Java frame buffer */
    BOOL closed;        /* set by nativeCloseConnection */
} Connection;

typedef struct
{
    rdpPointer pointer;
    jobject bitmap;     /* global reference to the pointer's Bitmap */
} Pointer;

static JavaVM* jvm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM* vm, void* reserved)
{
    jvm = vm;
    /* the channels (rdpdr and its serial device) are built into libfreerdp-client */
    freerdp_register_addin_provider(freerdp_channels_load_static_addin_entry, 0);
    return JNI_VERSION_1_6;
}

/* FreeRDP calls back on the Java threads of nativeConnect and nativeRun, but any other thread is
 * attached first. */
static JNIEnv* get_env(void)
{
    JNIEnv* env;
    if ((*jvm)->GetEnv(jvm, (void**)&env, JNI_VERSION_1_6) != JNI_OK)
        (*jvm)->AttachCurrentThread(jvm, (void**)&env, NULL);
    return env;
}

/* A copy of a String field (NULL for null), to be freed with free(). */
static char* get_string(JNIEnv* env, jobject object, jfieldID field)
{
    jstring value = (*env)->GetObjectField(env, object, field);
    const char* chars;
    char* result;
    if (!value)
        return NULL;
    chars = (*env)->GetStringUTFChars(env, value, NULL);
    result = _strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    (*env)->DeleteLocalRef(env, value);
    return result;
}

static void set_string(rdpSettings* settings, size_t id, char* value)
{
    freerdp_settings_set_string(settings, id, value);
    free(value);
}

static BOOL authenticate(freerdp* instance, char** username, char** password, char** domain)
{
    Connection* conn = (Connection*)instance->context;
    JNIEnv* env = get_env();
    jobject settings = (*env)->CallObjectMethod(env, conn->connection, conn->authenticate);
    if (!settings)
        return FALSE;
    free(*username);
    *username = get_string(env, settings, conn->username);
    free(*domain);
    *domain = get_string(env, settings, conn->domain);
    free(*password);
    *password = get_string(env, settings, conn->password);
    (*env)->DeleteLocalRef(env, settings);
    return TRUE;
}

/* data is the certificate as PEM; FreeRDP's API reads no subject from PEM, so the host name
 * stands for it. Java returns 0 to accept the certificate and -1 to refuse it; acceptance holds
 * for this connection only (2), refusal is 0. */
static int verify_certificate(freerdp* instance, const BYTE* data, size_t length,
                              const char* hostname, UINT16 port, DWORD flags)
{
    Connection* conn = (Connection*)instance->context;
    JNIEnv* env = get_env();
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize)length);
    jstring subject = (*env)->NewStringUTF(env, hostname);
    jint result;

    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize)length, (const jbyte*)data);
    result = (*env)->CallIntMethod(env, conn->connection, conn->verifyCertificate, bytes, subject,
                                   (jint)flags);
    (*env)->DeleteLocalRef(env, bytes);
    (*env)->DeleteLocalRef(env, subject);
    return result == 0 ? 2 : 0;
}

static BOOL begin_paint(rdpContext* context)
{
    HGDI_WND hwnd = context->gdi->primary->hdc->hwnd;
    hwnd->invalid->null = TRUE;
    hwnd->ninvalid = 0;
    return TRUE;
}

/* Copies the painted region, where it overlaps the Java frame buffer, and reports it. */
static BOOL end_paint(rdpContext* context)
{
    Connection* conn = (Connection*)context;
    rdpGdi* gdi = context->gdi;
    HGDI_RGN invalid = gdi->primary->hdc->hwnd->invalid;
    INT32 x = MAX(invalid->x, 0);
    INT32 y = MAX(invalid->y, 0);
    INT32 right = MIN(invalid->x + invalid->w, MIN(gdi->width, conn->width));
    INT32 bottom = MIN(invalid->y + invalid->h, MIN(gdi->height, conn->height));
    JNIEnv* env;
    jintArray buffer;
    INT32 row;

    if (invalid->null || right <= x || bottom <= y)
        return TRUE;
    env = get_env();
    buffer = (*env)->CallObjectMethod(env, conn->connection, conn->getBuffer);
    if (!buffer)
        return TRUE;
    for (row = y; row < bottom; row++)
        (*env)->SetIntArrayRegion(env, buffer, row * conn->width + x, right - x,
                                  (const jint*)(gdi->primary_buffer + row * gdi->stride + x * 4));
    (*env)->DeleteLocalRef(env, buffer);
    (*env)->CallVoidMethod(env, conn->connection, conn->updateRegion, x, y, right - x, bottom - y);
    return TRUE;
}

static BOOL desktop_resize(rdpContext* context)
{
    return gdi_resize(context->gdi, context->settings->DesktopWidth,
                      context->settings->DesktopHeight);
}

/* Each new pointer shape becomes a Bitmap from CreateBitmap, filled with its ARGB pixels. */
static BOOL pointer_new(rdpContext* context, rdpPointer* pointer)
{
    Connection* conn = (Connection*)context;
    JNIEnv* env = get_env();
    jsize count = (jsize)(pointer->width * pointer->height);
    jintArray pixels = (*env)->NewIntArray(env, count);
    jint* data = (*env)->GetIntArrayElements(env, pixels, NULL);
    jobject bitmap;
    jclass bitmapClass;
    BOOL ok = freerdp_image_copy_from_pointer_data(
        (BYTE*)data, PIXEL_FORMAT_BGRA32, pointer->width * 4, 0, 0, pointer->width,
        pointer->height, pointer->xorMaskData, pointer->lengthXorMask, pointer->andMaskData,
        pointer->lengthAndMask, pointer->xorBpp, &context->gdi->palette);

    (*env)->ReleaseIntArrayElements(env, pixels, data, 0);
    if (ok) {
        bitmap = (*env)->CallObjectMethod(env, conn->connection, conn->createBitmap,
                                          (jint)pointer->width, (jint)pointer->height);
        bitmapClass = (*env)->GetObjectClass(env, bitmap);
        (*env)->CallVoidMethod(env, bitmap,
                               (*env)->GetMethodID(env, bitmapClass, "setPixels", "([IIIIIII)V"),
                               pixels, 0, (jint)pointer->width, 0, 0, (jint)pointer->width,
                               (jint)pointer->height);
        ((Pointer*)pointer)->bitmap = (*env)->NewGlobalRef(env, bitmap);
        (*env)->DeleteLocalRef(env, bitmapClass);
        (*env)->DeleteLocalRef(env, bitmap);
    }
    (*env)->DeleteLocalRef(env, pixels);
    return ok;
}

static void pointer_free(rdpContext* context, rdpPointer* pointer)
{
    Pointer* ptr = (Pointer*)pointer;
    if (ptr->bitmap) {
        JNIEnv* env = get_env();
        (*env)->DeleteGlobalRef(env, ptr->bitmap);
        ptr->bitmap = NULL;
    }
}

static BOOL pointer_set(rdpContext* context, const rdpPointer* pointer)
{
    Connection* conn = (Connection*)context;
    JNIEnv* env = get_env();
    (*env)->CallVoidMethod(env, conn->connection, conn->setPointer, (jint)pointer->xPos,
                           (jint)pointer->yPos, ((const Pointer*)pointer)->bitmap);
    return TRUE;
}

static BOOL pointer_set_null(rdpContext* context)
{
    Connection* conn = (Connection*)context;
    JNIEnv* env = get_env();
    (*env)->CallVoidMethod(env, conn->connection, conn->setPointer, 0, 0, NULL);
    return TRUE;
}

static BOOL pointer_set_default(rdpContext* context)
{
    return TRUE;
}

static BOOL pointer_set_position(rdpContext* context, UINT32 x, UINT32 y)
{
    return TRUE;
}

static BOOL pre_connect(freerdp* instance)
{
    return freerdp_client_load_addins(instance->context->channels, instance->settings);
}

static BOOL post_connect(freerdp* instance)
{
    rdpPointer pointer = { 0 };
    if (!gdi_init(instance, PIXEL_FORMAT_BGRA32))
        return FALSE;
    pointer.size = sizeof(Pointer);
    pointer.New = pointer_new;
    pointer.Free = pointer_free;
    pointer.Set = pointer_set;
    pointer.SetNull = pointer_set_null;
    pointer.SetDefault = pointer_set_default;
    pointer.SetPosition = pointer_set_position;
    graphics_register_pointer(instance->context->graphics, &pointer);
    instance->update->BeginPaint = begin_paint;
    instance->update->EndPaint = end_paint;
    instance->update->DesktopResize = desktop_resize;
    return TRUE;
}

static void post_disconnect(freerdp* instance)
{
    gdi_free(instance);
}

JNIEXPORT jlong JNICALL Java_ca_belrono_remoterlib_RdpConnection_nativeInitConnection(
    JNIEnv* env, jobject thiz, jobject host)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jclass hostClass = (*env)->GetObjectClass(env, host);
    const char* string = "Ljava/lang/String;";
    freerdp* instance = freerdp_new();
    rdpSettings* settings;
    Connection* conn;

    if (!instance)
        return 0;
    instance->ContextSize = sizeof(Connection);
    instance->PreConnect = pre_connect;
    instance->PostConnect = post_connect;
    instance->PostDisconnect = post_disconnect;
    instance->Authenticate = authenticate;
    instance->VerifyX509Certificate = verify_certificate;
    if (!freerdp_context_new(instance)) {
        freerdp_free(instance);
        return 0;
    }
    conn = (Connection*)instance->context;
    settings = instance->settings;

    conn->connection = (*env)->NewGlobalRef(env, thiz);
    conn->authenticate = (*env)->GetMethodID(env, cls, "Authenticate",
                                             "()Lca/belrono/remoterlib/HostSettings;");
    conn->verifyCertificate = (*env)->GetMethodID(env, cls, "VerifyCertificate",
                                                  "([BLjava/lang/String;I)I");
    conn->getBuffer = (*env)->GetMethodID(env, cls, "GetBuffer", "()[I");
    conn->updateRegion = (*env)->GetMethodID(env, cls, "UpdateRegion", "(IIII)V");
    conn->createBitmap = (*env)->GetMethodID(env, cls, "CreateBitmap",
                                             "(II)Landroid/graphics/Bitmap;");
    conn->setPointer = (*env)->GetMethodID(env, cls, "SetPointer",
                                           "(IILandroid/graphics/Bitmap;)V");
    conn->username = (*env)->GetFieldID(env, hostClass, "username", string);
    conn->domain = (*env)->GetFieldID(env, hostClass, "domain", string);
    conn->password = (*env)->GetFieldID(env, hostClass, "password", string);
    conn->width = (*env)->GetIntField(env, host, (*env)->GetFieldID(env, hostClass, "width", "I"));
    conn->height = (*env)->GetIntField(env, host,
                                       (*env)->GetFieldID(env, hostClass, "height", "I"));

    set_string(settings, FreeRDP_ServerHostname,
               get_string(env, host, (*env)->GetFieldID(env, hostClass, "ipAddress", string)));
    freerdp_settings_set_uint32(settings, FreeRDP_ServerPort,
        (*env)->GetIntField(env, host, (*env)->GetFieldID(env, hostClass, "tcpPort", "I")));
    set_string(settings, FreeRDP_Username, get_string(env, host, conn->username));
    set_string(settings, FreeRDP_Domain, get_string(env, host, conn->domain));
    set_string(settings, FreeRDP_Password, get_string(env, host, conn->password));
    freerdp_settings_set_uint32(settings, FreeRDP_DesktopWidth, conn->width);
    freerdp_settings_set_uint32(settings, FreeRDP_DesktopHeight, conn->height);
    freerdp_settings_set_uint32(settings, FreeRDP_ColorDepth,
        (*env)->GetIntField(env, host, (*env)->GetFieldID(env, hostClass, "colorBits", "I")));
    if ((*env)->GetBooleanField(env, host,
                                (*env)->GetFieldID(env, hostClass, "requireTLS", "Z")))
        freerdp_settings_set_bool(settings, FreeRDP_RdpSecurity, FALSE);
    freerdp_settings_set_bool(settings, FreeRDP_SoftwareGdi, TRUE);
    /* Every certificate goes to VerifyX509Certificate; FreeRDP's known hosts are not used. */
    freerdp_settings_set_bool(settings, FreeRDP_ExternalCertificateManagement, TRUE);
    return (jlong)(intptr_t)conn;
}

/* BluetoothSerial redirects the device at that address as the remote computer's COM1. */
JNIEXPORT void JNICALL Java_ca_belrono_remoterlib_RdpConnection_nativeSetProperty(
    JNIEnv* env, jobject thiz, jlong handle, jstring key, jstring value)
{
    rdpSettings* settings = ((Connection*)(intptr_t)handle)->context.settings;
    const char* name = (*env)->GetStringUTFChars(env, key, NULL);
    if (strcmp(name, "BluetoothSerial") == 0) {
        const char* path = (*env)->GetStringUTFChars(env, value, NULL);
        char* params[] = { "serial", "COM1", (char*)path };
        freerdp_settings_set_bool(settings, FreeRDP_DeviceRedirection, TRUE);
        freerdp_settings_set_bool(settings, FreeRDP_RedirectSerialPorts, TRUE);
        freerdp_client_add_device_channel(settings, 3, params);
        (*env)->ReleaseStringUTFChars(env, value, path);
    }
    (*env)->ReleaseStringUTFChars(env, key, name);
}

JNIEXPORT jint JNICALL Java_ca_belrono_remoterlib_RdpConnection_nativeConnect(
    JNIEnv* env, jobject thiz, jlong handle)
{
    return freerdp_connect(((Connection*)(intptr_t)handle)->context.instance) ? 0 : -1;
}

/* Runs the session until it ends, then frees the connection. Returns 0 when the app closed it,
 * otherwise the server's error info code, or FreeRDP's transport error where the server sent none. */
JNIEXPORT jint JNICALL Java_ca_belrono_remoterlib_RdpConnection_nativeRun(
    JNIEnv* env, jobject thiz, jlong handle)
{
    Connection* conn = (Connection*)(intptr_t)handle;
    rdpContext* context = &conn->context;
    freerdp* instance = context->instance;
    HANDLE handles[64];
    DWORD count;
    jint result;
    RECTANGLE_16 rect = { 0, 0, context->settings->DesktopWidth - 1,
                          context->settings->DesktopHeight - 1 };

    /* A server may send only what changes from now on: ask once for the whole screen. */
    context->update->RefreshRect(context, 1, &rect);
    while (!freerdp_shall_disconnect(instance)) {
        count = freerdp_get_event_handles(context, handles, ARRAYSIZE(handles) - 1);
        if (count == 0)
            break;
        handles[count++] = context->abortEvent;
        if (WaitForMultipleObjects(count, handles, FALSE, INFINITE) == WAIT_FAILED)
            break;
        if (!freerdp_check_event_handles(context))
            break;
    }
    result = conn->closed ? 0 : (jint)freerdp_error_info(instance);
    if (!conn->closed && result == 0)
        result = (jint)FREERDP_ERROR_CONNECT_TRANSPORT_FAILED;
    freerdp_disconnect(instance);
    (*env)->DeleteGlobalRef(env, conn->connection);
    freerdp_context_free(instance);
    freerdp_free(instance);
    return result;
}

JNIEXPORT void JNICALL Java_ca_belrono_remoterlib_RdpConnection_nativePauseConnection(
    JNIEnv* env, jobject thiz, jlong handle)
{
    rdpContext* context = &((Connection*)(intptr_t)handle)->context;
    context->update->SuppressOutput(context, 0, NULL);
}

JNIEXPORT void JNICALL Java_ca_belrono_remoterlib_RdpConnection_nativeResumeConnection(
    JNIEnv* env, jobject thiz, jlong handle)
{
    rdpContext* context = &((Connection*)(intptr_t)handle)->context;
    RECTANGLE_16 rect = { 0, 0, context->settings->DesktopWidth - 1,
                          context->settings->DesktopHeight - 1 };
    context->update->SuppressOutput(context, 1, &rect);
    context->update->RefreshRect(context, 1, &rect);
}

JNIEXPORT void JNICALL Java_ca_belrono_remoterlib_RdpConnection_nativeCloseConnection(
    JNIEnv* env, jobject thiz, jlong handle)
{
    Connection* conn = (Connection*)(intptr_t)handle;
    conn->closed = TRUE;
    freerdp_abort_connect(conn->context.instance);
}

/* action is the MotionEvent action; flags are its buttons (1 left, 2 right, 4 middle) or, for
 * ACTION_SCROLL, the wheel value (positive is up). */
JNIEXPORT void JNICALL Java_ca_belrono_remoterlib_RdpConnection_nativeSendMouse(
    JNIEnv* env, jobject thiz, jlong handle, jint x, jint y, jint action, jint flags)
{
    rdpInput* input = ((Connection*)(intptr_t)handle)->context.input;
    static const UINT16 buttons[] = { PTR_FLAGS_BUTTON1, PTR_FLAGS_BUTTON2, PTR_FLAGS_BUTTON3 };
    int i;

    switch (action) {
    case 0: /* ACTION_DOWN */
    case 1: /* ACTION_UP */
        for (i = 0; i < 3; i++)
            if (flags & (1 << i))
                freerdp_input_send_mouse_event(
                    input, (action == 0 ? PTR_FLAGS_DOWN : 0) | buttons[i], x, y);
        break;
    case 2: /* ACTION_MOVE */
    case 7: /* ACTION_HOVER_MOVE */
        freerdp_input_send_mouse_event(input, PTR_FLAGS_MOVE, x, y);
        break;
    case 8: /* ACTION_SCROLL: one notch, 120 up or -120 (9-bit two's complement 0x188) down */
        if (flags > 0)
            freerdp_input_send_mouse_event(input, PTR_FLAGS_WHEEL | 0x0078, x, y);
        else if (flags < 0)
            freerdp_input_send_mouse_event(
                input, PTR_FLAGS_WHEEL | PTR_FLAGS_WHEEL_NEGATIVE | 0x0088, x, y);
        break;
    }
}

/* The callers pass true for a key release and false for a press. */
JNIEXPORT void JNICALL Java_ca_belrono_remoterlib_RdpConnection_nativeSendScancode(
    JNIEnv* env, jobject thiz, jlong handle, jboolean release, jint scanCode)
{
    rdpInput* input = ((Connection*)(intptr_t)handle)->context.input;
    freerdp_input_send_keyboard_event_ex(input, !release, (UINT32)scanCode);
}

JNIEXPORT void JNICALL Java_ca_belrono_remoterlib_RdpConnection_nativeSendUnicode(
    JNIEnv* env, jobject thiz, jlong handle, jshort code)
{
    rdpInput* input = ((Connection*)(intptr_t)handle)->context.input;
    freerdp_input_send_unicode_keyboard_event(input, 0, (UINT16)code);
    freerdp_input_send_unicode_keyboard_event(input, KBD_FLAGS_RELEASE, (UINT16)code);
}
