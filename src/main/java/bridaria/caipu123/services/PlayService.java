/*
 * A started-only Service: onBind returns null, so clients can start it but never bind.
 */
package bridaria.caipu123.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 开屏后启动的服务
 */
public class PlayService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
