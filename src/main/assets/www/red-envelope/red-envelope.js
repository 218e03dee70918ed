// What both red-envelope pages start with: the app's server, access token and user (the
// UserAuthPlugin_Old plug-in), then the user's envelopes from the server, handed to the page's
// show(envelopes, wallet, token).
function note(text) {
    document.getElementById('note').textContent = text;
}

function get(url, done) {
    var request = new XMLHttpRequest();
    request.open('GET', url);
    request.onload = function () {
        var reply = JSON.parse(request.responseText);
        if (reply.status === 0) {
            done(reply.result);
        } else {
            note(reply.message);
        }
    };
    request.send();
}

function money(cents) {
    return (cents / 100).toFixed(2);
}

function item(list, text, id) {
    var row = document.createElement('li');
    row.textContent = text;
    // A row opens the app's own detail of the envelope.
    row.onclick = function () {
        cordova.exec(null, note, 'WalletPlugin', 'routeRedEnvelopeDetail', [{id: id}]);
    };
    document.getElementById(list).appendChild(row);
}

document.addEventListener('deviceready', function () {
    cordova.exec(function (server) {
        cordova.exec(function (token) {
            cordova.exec(function (me) {
                var wallet = server.api_url + 'domains/' + me.domain_id + '/';
                get(wallet + 'red-envelopes?access_token=' + token.access_token, function (envelopes) {
                    show(envelopes, wallet, token.access_token);
                });
            }, note, 'UserAuthPlugin_Old', 'getUserInfo', []);
        }, note, 'UserAuthPlugin_Old', 'getAccessToken', []);
    }, note, 'UserAuthPlugin_Old', 'getServerInfo', []);
});
