// sample: two functions
var total = 0;

/* adds
   two numbers */
function add(a, b) {
    if (a > 0 && b > 0) {
        return a + b;
    }
    return a > b ? a : b;
}

function loop(n) {
    for (var i = 0; i < n; i++) {
        switch (i) {
        case 1:
            total++;
            break;
        default:
            break;
        }
    }
    do { n--; } while (n > 0 || total < 0);
    while (n < 3 && total) n++;
    var f = function () { return "{"; };
    return /}/.test("x" + f());
}
var obj = {
    get size() { return total; }
};
(function () {
    total = obj.size || 0;
})();
