// cordova.js as the app's web pages include it: cordova.exec(success, fail, service, action, args) goes to the
// app through window._cordovaNative; the app answers with cordova.callbackFromNative(id, isSuccess, status,
// [message], keepCallback).
(function () {
  var callbacks = {}, nextId = Math.floor(Math.random() * 1000000000);
  window.cordova = {
    exec: function (success, fail, service, action, args) {
      var id = service + nextId++;
      if (success || fail) {
        callbacks[id] = {success: success, fail: fail};
      }
      window._cordovaNative.exec(service, action, id, JSON.stringify(args || []));
    },
    callbackFromNative: function (id, isSuccess, status, args, keepCallback) {
      var cb = callbacks[id], f = cb && (isSuccess ? cb.success : cb.fail);
      if (f) {
        f.apply(null, args);
      }
      if (cb && !keepCallback) {
        delete callbacks[id];
      }
    }
  };
})();
