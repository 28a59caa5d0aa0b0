/*
 * Runs a face verification flow as a chain of steps and reports its single outcome to an
 * RPEventListener. The constructor builds the chain: in local-only mode it is liveness, upload and
 * result; otherwise init and audit steps surround those three. Callers construct the verifier and
 * then call startBusiness. The outcome reaches ResultDispatcher, which decodes the face image on
 * one background thread, stores it in the shared config, and posts onFinish to the main thread.
 * Each callback releases the chain after queueing its notification.
 */
package hema.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.security.realidentity.RPDetail;
import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.biz.base.chain.BusinessHeadParams;
import com.alibaba.security.realidentity.biz.base.chain.BusinessType;
import com.alibaba.security.realidentity.biz.biometrics.BiometricsBucketParams;
import com.alibaba.security.realidentity.biz.bucket.BucketParams;
import com.alibaba.security.realidentity.biz.config.RPBizConfig;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 人脸识别校验类。
 *
 */

public class FaceVerifier {

    /**
     * Shared by every step, and read back by the dispatcher through getConfig to store the decoded
     * face bitmap.
     */
    public final RPBizConfig     config;
    /**
     * Stays null only if the ProcessChain constructor throws IllegalAccessException; startBusiness
     * then does nothing.
     */
    public       ProcessChain    chain;
    public       Context context;

    /**
     * @param listener            结果回调
     * @param isOnlyVerifyFaceSDK 是否只进行本地 FaceSDK 过程。该参数下，不会进行审核
     */
    public FaceVerifier(Context context, @NonNull RPBizConfig config,
                 BizSession session,
                 final RPEventListener listener,
                 boolean isOnlyVerifyFaceSDK) {
        this.context = context;
        this.config = config;

        try {
            chain = new ProcessChain();

            // Local-only mode has four steps and omits both InitStep and AuditStep, so no audit
            // result is produced.
            if (isOnlyVerifyFaceSDK) {
                //只进行 FaceSDK 本地验证时，不需要 InitStep。
                //将 LivenessStep 加入到第一个
                chain.begin(
                        new LivenessStep(this.context, this.config, session, listener),
                        new ResultDispatcher(listener, chain)
                ).then(
                        new UploadStep(this.context, this.config, session)
                ).then(
                        new ResultStep(this.context, this.config, session)
                );

            } else {

                // The ResultDispatcher given to begin is the callback through which the chain's
                // final outcome arrives.
                chain.begin(
                        new InitStep(this.context, this.config, session),
                        new ResultDispatcher(listener, chain)
                ).then(
                        new LivenessStep(this.context, this.config, session, listener)
                ).then(
                        new UploadStep(this.context, this.config, session)
                ).then(
                        new ResultStep(this.context, this.config, session)
                ).then(
                        new AuditStep(this.context, this.config, session)
                );
            }
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * 启动业务流程
     */
    public void startBusiness(BusinessHeadParams bizParams) {
        if (chain != null) {
            chain.start(context, config, bizParams);
        }
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread created
     * the handler; handleMessage adds no behaviour.
     */
    public static class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    public class ResultDispatcher implements BusinessCallback {

        public final RPEventListener           listener;
        public final MainHandler               mainHandler;
        public final ThreadPoolExecutor        executor;
        public final ProcessChain chain;

        public ResultDispatcher(RPEventListener listener, ProcessChain chain) {
            this.listener = listener;
            mainHandler = new MainHandler();
            this.chain = chain;
            // One thread with an unbounded queue runs notifications one at a time in submission
            // order; allowCoreThreadTimeOut lets that thread end after 10 seconds idle.
            executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "rpsdk-bitmapProcess_0");
                        }
                    });
            executor.allowCoreThreadTimeOut(true);
        }

        /**
         * Returns null when data, its biometrics params, or their j bean is missing; otherwise
         * builds a bitmap from the raw face image and its width and height.
         */
        private Bitmap decodeFaceBitmap(BusinessData data) {
            if (data == null) {
                return null;
            }
            BiometricsBucketParams bucketParams = data.biometricsParams;
            if (bucketParams == null ||
                    bucketParams.j == null) {
                return null;
            }
            BiometricsBucketParams.ALBiometricsCallBackBean callbackBean = bucketParams.j;
            return BitmapUtil.toBitmap(callbackBean.faceImage,
                    callbackBean.faceImageWidth,
                    callbackBean.faceImageHeight);
        }

        @Override
        public void onSuccess(BusinessData data) {
            // Success always reports AUDIT_PASS with code and subCode both "0" and an empty
            // message.
            notifyResult(RPResult.AUDIT_PASS, String.valueOf(0), String.valueOf(0), data, "");
            if (chain != null) {
                // notifyResult only queues work, so release runs before the image is decoded and
                // the listener is called.
                chain.release();
            }
        }

        @Override
        public void onFailure(final BusinessType type, final BusinessData data) {
            // The audit result, both codes and the message all come from the error code that data
            // holds for the failing business type.
            final BucketParams.ErrorCode code = data.getErrorCode(type);
            notifyResult(code.audit,
                    code.errorCode,
                    String.valueOf(code.globalErrorCode),
                    data,
                    code.errorMsg);
            if (chain != null) {
                chain.release();
            }
        }

        @Override
        public void onNetworkFailure(BusinessType type, BusinessData data, String detail) {
            // Every network failure reports AUDIT_EXCEPTION with the fixed code -10300 for both
            // code and subCode, and the detail after a "Network Failure: " prefix.
            notifyResult(RPResult.AUDIT_EXCEPTION,
                    String.valueOf(-10300),
                    String.valueOf(-10300),
                    data,
                    "Network Failure: " + detail);
            if (chain != null) {
                chain.release();
            }
        }

        private void notifyResult(final RPResult result,
                                  final String code,
                                  final String subCode,
                                  final BusinessData data,
                                  final String message) {
            // With no listener nothing is queued, so no bitmap is decoded or stored in the config.
            if (listener == null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decodeFaceBitmap(data);
                    // The bitmap, possibly null, is saved into the shared basics config before the
                    // listener is told.
                    FaceVerifier.getConfig(FaceVerifier.this).getBasicsConfig().setFaceBitmap(bitmap);
                    final RPDetail detail = new RPDetail(code, subCode, message, bitmap);
                    if (getHandler() == null) {
                        return;
                    }
                    // Hands the finished detail back to the main thread so onFinish always runs on
                    // the UI thread.
                    getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            getListener().onFinish(result, detail);
                        }
                    });
                }
            });
        }

        private RPEventListener getListener() {
            return listener;
        }

        private MainHandler getHandler() {
            return mainHandler;
        }
    }

    /**
     * Static accessor the dispatcher's background runnable uses to reach the outer verifier's
     * config.
     */
    public static RPBizConfig getConfig(FaceVerifier verifier) {
        return verifier.config;
    }

}
